/*
 * Runs a Google sign-in or sign-out for a Unity game and reports the outcome to the Unity object
 * named by GoogleAuthManagerGameObjectName through UnityInterface.invokeSendMessage, finishing
 * itself once a message is sent. onCreate reads the launching intent's "clientServerId" and
 * "logout" extras, builds sign-in options asking for the games scope, an ID token and the email,
 * and builds a GoogleApiClient that this activity auto-manages. With "logout" set it connects and
 * signs out. Otherwise it starts the sign-in intent, whose result reaches onActivityResult;
 * handleSignInResult then keeps the email and token and passes control to a lazily created
 * GooglePlayAuthHelper, whose listener sends "email,token" to Unity on success. The static
 * wrappers at the end log each call: those tagged GoogleAccountLogin also check
 * DexBridge.isSDKEnabled and time the call with StartTimeStats, and those tagged SafeDK-Special
 * only guard against a null receiver.
 */
package com.cydero.diceunity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.internal.special.SpecialsBridge;
import com.safedk.android.utils.Logger;
import com.unity3d.player.UnityPlayer;

/**
 * Implements OnConnectionFailedListener so the activity itself can be passed as the failure
 * listener to enableAutoManage in onCreate.
 */
public class GoogleAuthActivity extends FragmentActivity implements
        GoogleApiClient.OnConnectionFailedListener {

    /**
     * Target object name passed to every UnityInterface.invokeSendMessage call in this class,
     * whether the message is a success, a failure or a cancellation.
     */
    public static final String GoogleAuthManagerGameObjectName = "GoogleAuthManager";
    public static final int AUTH_ERROR_UNKNOWN = 2002;
    public static final int AUTH_CANCELLED = 2003;
    private static final String TAG = "GoogleAuthActivity";
    /**
     * Request code sent with the sign-in intent. onActivityResult compares against it to tell this
     * result apart from GooglePlayAuthHelper.RC_RESOLVE, so the two codes must stay distinct.
     */
    private static final int RC_SIGN_IN = 9009;
    /**
     * Preference file holding GOOGLE_PLAY_GAMES_SIGNED_IN. The flag is set true only in the
     * helper's onSignInSucceeded. It is set false on helper failure, on every sign-out outcome and
     * on a cancelled sign-in.
     */
    public static final String GOOGLE_AUTH_PREFS = "diceGoogleAuthPrefs";
    public static final String GOOGLE_PLAY_GAMES_SIGNED_IN = "googlePlayGamesSignedIn";

    /**
     * Built once in onCreate. Both the sign-in intent and performSignOut use this same client, so
     * it must exist before either runs.
     */
    private GoogleApiClient mGoogleApiClient;
    /**
     * Account from the last successful GoogleSignInResult; it may be null even on success.
     */
    private GoogleSignInAccount googleAccount;
    /**
     * Copied from the account in handleSignInResult. Together with mGoogleIdToken it forms the
     * success payload, joined by a comma.
     */
    private String mEmail;
    private String mGoogleIdToken;

    /**
     * commit() writes synchronously before returning, so the flag is stored before the finish()
     * that follows in each caller.
     */
    private void savePref(String key, boolean value) {
        SharedPreferences prefs = this.getSharedPreferences(GoogleAuthActivity.GOOGLE_AUTH_PREFS, MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    private boolean getBooleanPref(String key, boolean defaultValue) {
        SharedPreferences prefs = this.getSharedPreferences(GoogleAuthActivity.GOOGLE_AUTH_PREFS, MODE_PRIVATE);
        return prefs.getBoolean(key, defaultValue);
    }

    /**
     * Created on first use by getSharedGooglePlayAuthHelper and kept for the life of the activity.
     */
    private GooglePlayAuthHelper sharedGooglePlayAuthHelper = null;

    /**
     * Lazily builds one helper for the games client and registers its listener. Both
     * handleGooglePlayGamesSignIn and onActivityResult go through this getter, so the RC_RESOLVE
     * result reaches the same instance that began the sign-in. Each listener outcome stores the
     * flag, tells Unity and finishes the activity.
     */
    public GooglePlayAuthHelper getSharedGooglePlayAuthHelper() {
        if (sharedGooglePlayAuthHelper == null) {
            this.sharedGooglePlayAuthHelper = new GooglePlayAuthHelper(this, GooglePlayAuthHelper.CLIENT_GAMES);
            this.sharedGooglePlayAuthHelper.setup(new GooglePlayAuthHelper.GameHelperListener() {
                @Override
                public void onSignInFailed() {
                    // Helper failure clears the stored flag before Unity gets the failure message
                    // with an empty payload.
                    savePref(GoogleAuthActivity.GOOGLE_PLAY_GAMES_SIGNED_IN, false);
                    UnityInterface.invokeSendMessage(GoogleAuthManagerGameObjectName, "HandleGoogleAuthFailed", "");
                    finish();
                }

                @Override
                public void onSignInSucceeded() {
                    savePref(GoogleAuthActivity.GOOGLE_PLAY_GAMES_SIGNED_IN, true);
                    // The payload is built from the fields set in handleSignInResult. For example,
                    // email E and token T give "E,T".
                    UnityInterface.invokeSendMessage(GoogleAuthManagerGameObjectName, "HandleGoogleAuthSucceeded", mEmail + "," + mGoogleIdToken);
                    finish();
                }
            });
        }

        return this.sharedGooglePlayAuthHelper;
    }


    /**
     * Reached through enableAutoManage when the client cannot connect. The failure is reported as
     * failed, not cancelled, and the stored flag is left unchanged.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        UnityInterface.invokeSendMessage(GoogleAuthManagerGameObjectName, "HandleGoogleAuthFailed", "");
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the intent is null, the wrapper returns a DexBridge placeholder instead of reading
        // the extra. The value becomes the server client ID for the ID token request.
        String clientServerId = safedk_Intent_getStringExtra_e28799f1590802680b96e7acc3c42412(getIntent(), "clientServerId");
        Log.d(GoogleAuthActivity.TAG, "Requesting id token for clientServerId [" + clientServerId + "]");

        // The builder starts from DEFAULT_SIGN_IN and then adds the games scope with no extra
        // scopes, the ID token for clientServerId and the email. Each wrapper returns the builder
        // that the next step receives.
        GoogleSignInOptions.Builder gsoBuilder = safedk_GoogleSignInOptions$Builder_init_7a637a04e4d65e140019c564dcb447bf(
                safedk_getSField_GoogleSignInOptions_DEFAULT_SIGN_IN_5adaf95c93af85a47314ebf493501051());
        gsoBuilder = safedk_GoogleSignInOptions$Builder_requestScopes_b64d5280d8c04d3dbe513d23ceea205e(gsoBuilder,
                new Scope("https://www.googleapis.com/auth/games"), new Scope[0]);
        gsoBuilder = safedk_GoogleSignInOptions$Builder_requestIdToken_5d2a0caec77b4a9eb8fde4f673f2b384(gsoBuilder, clientServerId);
        gsoBuilder = safedk_GoogleSignInOptions$Builder_requestEmail_037a43b595564597f582e37b8a79b7ad(gsoBuilder);
        GoogleSignInOptions gso = safedk_GoogleSignInOptions$Builder_build_5170d822a0d3ec4c60661cf561d7dd67(gsoBuilder);

        // Use Unity's root view for the sign-in popups
        Activity currentActivity = UnityPlayer.currentActivity;
        // The popup view is looked up along the Unity activity, then its window, then its decor
        // view, then the root view. Any null along the way is logged and leaves rootView null.
        View rootView = null;

        Window currentWindow = null;
        if (currentActivity != null) {
            currentWindow = currentActivity.getWindow();
        } else {
            Log.d(TAG, "CYDERO DEBUG - currentActivity is null");
        }

        View decorView = null;
        if (currentWindow != null) {
            decorView = currentWindow.getDecorView();
        } else {
            Log.d(TAG, "CYDERO DEBUG - currentWindow is null");
        }

        if (decorView != null) {
            rootView = decorView.getRootView();
        } else {
            Log.d(TAG, "CYDERO DEBUG - decorView is null");
        }

        // The fallback is this activity's own content view. If that is also null, the client is
        // built without a popup view.
        if (rootView == null) {
            Log.d(TAG, "CYDERO DEBUG - rootView is null, trying alternative method");
            // Try to get the root view another way
            rootView = findViewById(android.R.id.content);
            if (rootView == null) {
                Log.d(TAG, "CYDERO DEBUG - rootView is still null");
            }
        } else {
            Log.d(TAG, "CYDERO DEBUG - rootView is valid");
        }

        // Both branches register this activity for auto-management and add the Sign-In API with
        // gso. They differ only in whether setViewForPopups anchors the popups to rootView.
        if (rootView != null) {
            GoogleApiClient.Builder googleApiClientBuilder = safedk_GoogleApiClient$Builder_enableAutoManage_d0fba46daf775130e70904e5863023bf(
                    new GoogleApiClient.Builder(this), this, this);
            // The Sign-In API is added through SpecialsBridge instead of the builder's own addApi.
            googleApiClientBuilder = SpecialsBridge.googleApiClientBuilder_addApi(googleApiClientBuilder, Auth.GOOGLE_SIGN_IN_API, gso);
            mGoogleApiClient = safedk_GoogleApiClient$Builder_build_2b289535861af168c5dbfc4efb0273c1(
                    safedk_GoogleApiClient$Builder_setViewForPopups_0bbd87f81424e35fd5823e38211a6893(googleApiClientBuilder, rootView));
        } else {
            GoogleApiClient.Builder googleApiClientBuilder = safedk_GoogleApiClient$Builder_enableAutoManage_d0fba46daf775130e70904e5863023bf(
                    new GoogleApiClient.Builder(this), this, this);
            googleApiClientBuilder = SpecialsBridge.googleApiClientBuilder_addApi(googleApiClientBuilder, Auth.GOOGLE_SIGN_IN_API, gso);
            mGoogleApiClient = safedk_GoogleApiClient$Builder_build_2b289535861af168c5dbfc4efb0273c1(googleApiClientBuilder);
        }

        // The "logout" extra defaults to false, so a launch without it signs in. The request code
        // RC_SIGN_IN routes the result back through onActivityResult.
        if (safedk_Intent_getBooleanExtra_e6068b21c912ff007af22297aa28d38e(getIntent(), "logout", false))
        {
            this.performSignOut();
        } else {
            safedk_GoogleAuthActivity_startActivityForResult_7353c1aef57c1e5720ee7713e9c65d56(this,
                    safedk_GoogleSignInApi_getSignInIntent_863cd20298eeaabb87d20923890ebd33(
                            safedk_getSField_GoogleSignInApi_GoogleSignInApi_0b577078b874048990dbe09ed1e97a77(), mGoogleApiClient),
                    RC_SIGN_IN);
        }
    }


    /**
     * Sign out of Google, then report the cancellation to Unity.
     *
     */
    private void performSignOut() {
        // Setup connection callbacks
        safedk_GoogleApiClient_registerConnectionCallbacks_fea3da9e7bfa15f113a579eafc8389d1(mGoogleApiClient, new GoogleApiClient.ConnectionCallbacks() {
            // Sign-out can only be issued on a connected client, so it is sent from onConnected.
            @Override
            public void onConnected(Bundle connectionHint) {
                // Connected to Google, now sign out.
                safedk_PendingResult_setResultCallback_0a980a96f2fd77f4ec07da893c8b27b5(
                        safedk_GoogleSignInApi_signOut_aa33824a28a5e44b436e842ee9a7016b(
                                safedk_getSField_GoogleSignInApi_GoogleSignInApi_0b577078b874048990dbe09ed1e97a77(), mGoogleApiClient),
                        new ResultCallback<Status>() {
                            // Every Status is reported to Unity as a cancellation, whether or not
                            // the sign-out succeeded, and the stored flag is cleared.
                            @Override
                            public void onResult(@NonNull Status signOutResult) {
                                // Sign out finished. Tell Unity!
                                UnityInterface.invokeSendMessage(GoogleAuthManagerGameObjectName, "HandleGoogleAuthCancelled", "");
                                savePref(GoogleAuthActivity.GOOGLE_PLAY_GAMES_SIGNED_IN, false);
                                finish();
                            }
                        });
            }

            // A suspended connection ends the sign-out flow with the same cancellation message and
            // a cleared flag.
            @Override
            public void onConnectionSuspended(int cause) {
                UnityInterface.invokeSendMessage(GoogleAuthManagerGameObjectName, "HandleGoogleAuthCancelled", "");
                savePref(GoogleAuthActivity.GOOGLE_PLAY_GAMES_SIGNED_IN, false);
                finish();
            }
        });

        // Setup connection error response
        safedk_GoogleApiClient_registerConnectionFailedListener_ce98fef2777387e5500ab7d6c6eb2888(mGoogleApiClient, new GoogleApiClient.OnConnectionFailedListener() {
            // This listener is registered in addition to the activity's own auto-manage listener.
            // It reports a cancellation rather than a failure and also clears the flag.
            @Override
            public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
                UnityInterface.invokeSendMessage(GoogleAuthManagerGameObjectName, "HandleGoogleAuthCancelled", "");
                savePref(GoogleAuthActivity.GOOGLE_PLAY_GAMES_SIGNED_IN, false);
                finish();
            }
        });

        // Connect to Google Play; onConnected then performs the sign out
        safedk_GoogleApiClient_connect_e94ed8f7f48bbfa4f36b34877974cb2f(mGoogleApiClient);
    }

    /**
     * Results are routed by request code. Sign-in results are handled here, the Play Games
     * helper's resolution result is forwarded to the helper, and any other code is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == RC_SIGN_IN) {
            // Any result code other than RESULT_OK counts as a cancellation. Unity is told, the
            // flag is cleared and the activity finishes without reading data.
            if (resultCode == RESULT_OK) {
                GoogleSignInResult result = safedk_GoogleSignInApi_getSignInResultFromIntent_fd6cb6eed79c0c45702135afdaac518e(
                        safedk_getSField_GoogleSignInApi_GoogleSignInApi_0b577078b874048990dbe09ed1e97a77(), data);
                handleSignInResult(result);
            } else {
                // Cancelled or failed
                UnityInterface.invokeSendMessage(GoogleAuthManagerGameObjectName, "HandleGoogleAuthCancelled", "");
                savePref(GoogleAuthActivity.GOOGLE_PLAY_GAMES_SIGNED_IN, false);
                finish();
            }
        }
        else if (requestCode == GooglePlayAuthHelper.RC_RESOLVE) { // Result for the Play Games helper's sign-in
            // The getter returns the same helper that began the user-initiated sign-in, so it can
            // finish the flow and fire its listener.
            getSharedGooglePlayAuthHelper().onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * After Google handles all of the authentication, we should get a result here.
     * We can grab it, and then report the results back to Unity
     *
     * @param result The result from Google
     */
    private void handleSignInResult(GoogleSignInResult result) {
        // isSuccess is evaluated twice, once for the log and once for the branch. When the auth
        // SDK is disabled, both calls return false.
        Log.d(GoogleAuthActivity.TAG, "handleSignInResult:" + safedk_GoogleSignInResult_isSuccess_6e7923efd099027e88e8277447a4c30d(result));
        if (safedk_GoogleSignInResult_isSuccess_6e7923efd099027e88e8277447a4c30d(result)) {
            googleAccount = safedk_GoogleSignInResult_getSignInAccount_f72d935c398584e10ba5bd0e912f846f(result);

            // A null account leaves mEmail and mGoogleIdToken at their previous values, which
            // are null on a fresh activity. The flow still goes on to the Play Games step, so
            // Unity can get "null,null" as a success payload.
            if (googleAccount != null) {
                mEmail = safedk_GoogleSignInAccount_getEmail_a7cb48db49bb1adf1aa9381aab516278(googleAccount);
                mGoogleIdToken = safedk_GoogleSignInAccount_getIdToken_0b42986a94b71b9d716bb806c5729914(googleAccount);
            }

            // This must run after the fields are set, because each of its success paths sends
            // mEmail and mGoogleIdToken to Unity.
            handleGooglePlayGamesSignIn();

        } else {
            // Sign in failed, report back.
            UnityInterface.invokeSendMessage(GoogleAuthManagerGameObjectName, "HandleGoogleAuthFailed", "");
            finish();
        }
    }

    /**
     * If Play Services is available, the helper runs its own sign-in and its listener reports the
     * result. If not, the Google Sign-In result alone is reported as success and the stored flag
     * is left unchanged.
     */
    private void handleGooglePlayGamesSignIn() {
        GoogleApiAvailability api = GoogleApiAvailability.getInstance();
        // If Google Play Services are available (as they should be), we can try to authenticate here
        // But it's still possible a device won't have it. If that's the case, just return an auth token
        // So we can at least support GP Login
        if (api.isGooglePlayServicesAvailable(this.getBaseContext()) == ConnectionResult.SUCCESS) {
            getSharedGooglePlayAuthHelper().beginUserInitiatedSignIn();
        } else {
            UnityInterface.invokeSendMessage(GoogleAuthManagerGameObjectName, "HandleGoogleAuthSucceeded", mEmail + "," + mGoogleIdToken);
            finish();
        }
    }

    /**
     * Returns null when the auth SDK is disabled. The setResultCallback wrapper then has nothing
     * to register, so onResult never runs.
     */
    public static PendingResult safedk_GoogleSignInApi_signOut_aa33824a28a5e44b436e842ee9a7016b(GoogleSignInApi signInApi,
            GoogleApiClient apiClient) {
        Logger.d("GoogleAccountLogin|SafeDK: Call> Lcom/google/android/gms/auth/api/signin/GoogleSignInApi;->signOut(Lcom/google/android/gms/common/api/GoogleApiClient;)Lcom/google/android/gms/common/api/PendingResult;");
        if (!DexBridge.isSDKEnabled("com.google.android.gms.auth")) {
            return null;
        }
        // startMeasure and stopMeasure bracket the real call. The start is keyed by the SDK
        // package and the stop by the method signature. The same pattern appears in every
        // GoogleAccountLogin wrapper below.
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.google.android.gms.auth",
                "Lcom/google/android/gms/auth/api/signin/GoogleSignInApi;->signOut(Lcom/google/android/gms/common/api/GoogleApiClient;)Lcom/google/android/gms/common/api/PendingResult;");
        PendingResult<Status> result = signInApi.signOut(apiClient);
        instance.stopMeasure("Lcom/google/android/gms/auth/api/signin/GoogleSignInApi;->signOut(Lcom/google/android/gms/common/api/GoogleApiClient;)Lcom/google/android/gms/common/api/PendingResult;");
        return result;
    }

    /**
     * A null PendingResult, as returned by the signOut wrapper when the SDK is disabled, makes
     * this a no-op.
     */
    public static void safedk_PendingResult_setResultCallback_0a980a96f2fd77f4ec07da893c8b27b5(PendingResult pendingResult,
            ResultCallback callback) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/google/android/gms/common/api/PendingResult;->setResultCallback(Lcom/google/android/gms/common/api/ResultCallback;)V");
        if (pendingResult == null) {
            return;
        }
        pendingResult.setResultCallback(callback);
    }

    /**
     * A null builder gives a null client instead of an exception.
     */
    public static GoogleApiClient safedk_GoogleApiClient$Builder_build_2b289535861af168c5dbfc4efb0273c1(GoogleApiClient.Builder clientBuilder) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/google/android/gms/common/api/GoogleApiClient$Builder;->build()Lcom/google/android/gms/common/api/GoogleApiClient;");
        if (clientBuilder == null) {
            return null;
        }
        return clientBuilder.build();
    }

    /**
     * A null builder passes through unchanged, so later builder steps in onCreate also receive
     * null.
     */
    public static GoogleApiClient.Builder safedk_GoogleApiClient$Builder_enableAutoManage_d0fba46daf775130e70904e5863023bf(GoogleApiClient.Builder clientBuilder,
            FragmentActivity activity, GoogleApiClient.OnConnectionFailedListener listener) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/google/android/gms/common/api/GoogleApiClient$Builder;->enableAutoManage(Landroid/support/v4/app/FragmentActivity;Lcom/google/android/gms/common/api/GoogleApiClient$OnConnectionFailedListener;)Lcom/google/android/gms/common/api/GoogleApiClient$Builder;");
        if (clientBuilder == null) {
            return null;
        }
        return clientBuilder.enableAutoManage(activity, listener);
    }

    /**
     * Same null pass-through as the other builder wrappers. The view itself is passed on without a
     * check.
     */
    public static GoogleApiClient.Builder safedk_GoogleApiClient$Builder_setViewForPopups_0bbd87f81424e35fd5823e38211a6893(GoogleApiClient.Builder clientBuilder,
            View view) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/google/android/gms/common/api/GoogleApiClient$Builder;->setViewForPopups(Landroid/view/View;)Lcom/google/android/gms/common/api/GoogleApiClient$Builder;");
        if (clientBuilder == null) {
            return null;
        }
        return clientBuilder.setViewForPopups(view);
    }

    /**
     * Does nothing for a null client. performSignOut depends on this call to trigger onConnected.
     */
    public static void safedk_GoogleApiClient_connect_e94ed8f7f48bbfa4f36b34877974cb2f(GoogleApiClient apiClient) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/google/android/gms/common/api/GoogleApiClient;->connect()V");
        if (apiClient == null) {
            return;
        }
        apiClient.connect();
    }

    /**
     * Does nothing for a null client. Callbacks must be registered before connect so they are in
     * place when the connection completes.
     */
    public static void safedk_GoogleApiClient_registerConnectionCallbacks_fea3da9e7bfa15f113a579eafc8389d1(GoogleApiClient apiClient,
            GoogleApiClient.ConnectionCallbacks callbacks) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/google/android/gms/common/api/GoogleApiClient;->registerConnectionCallbacks(Lcom/google/android/gms/common/api/GoogleApiClient$ConnectionCallbacks;)V");
        if (apiClient == null) {
            return;
        }
        apiClient.registerConnectionCallbacks(callbacks);
    }

    /**
     * Does nothing for a null client.
     */
    public static void safedk_GoogleApiClient_registerConnectionFailedListener_ce98fef2777387e5500ab7d6c6eb2888(GoogleApiClient apiClient,
            GoogleApiClient.OnConnectionFailedListener listener) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/google/android/gms/common/api/GoogleApiClient;->registerConnectionFailedListener(Lcom/google/android/gms/common/api/GoogleApiClient$OnConnectionFailedListener;)V");
        if (apiClient == null) {
            return;
        }
        apiClient.registerConnectionFailedListener(listener);
    }

    /**
     * Skips the launch when the intent is null. The request code is passed through unchanged, so
     * onActivityResult can still match it.
     */
    public static void safedk_GoogleAuthActivity_startActivityForResult_7353c1aef57c1e5720ee7713e9c65d56(GoogleAuthActivity activity,
            Intent intent, int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/cydero/diceunity/GoogleAuthActivity;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) {
            return;
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * When the SDK is disabled, returns a DexBridge placeholder instead of reading the account.
     * The account is not null-checked here; handleSignInResult checks it first.
     */
    public static String safedk_GoogleSignInAccount_getEmail_a7cb48db49bb1adf1aa9381aab516278(GoogleSignInAccount account) {
        Logger.d("GoogleAccountLogin|SafeDK: Call> Lcom/google/android/gms/auth/api/signin/GoogleSignInAccount;->getEmail()Ljava/lang/String;");
        if (!DexBridge.isSDKEnabled("com.google.android.gms.auth")) {
            return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.google.android.gms.auth",
                "Lcom/google/android/gms/auth/api/signin/GoogleSignInAccount;->getEmail()Ljava/lang/String;");
        String email = account.getEmail();
        instance.stopMeasure("Lcom/google/android/gms/auth/api/signin/GoogleSignInAccount;->getEmail()Ljava/lang/String;");
        return email;
    }

    /**
     * Same pattern as the email wrapper. The token is present only because onCreate requested an
     * ID token for clientServerId.
     */
    public static String safedk_GoogleSignInAccount_getIdToken_0b42986a94b71b9d716bb806c5729914(GoogleSignInAccount account) {
        Logger.d("GoogleAccountLogin|SafeDK: Call> Lcom/google/android/gms/auth/api/signin/GoogleSignInAccount;->getIdToken()Ljava/lang/String;");
        if (!DexBridge.isSDKEnabled("com.google.android.gms.auth")) {
            return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.google.android.gms.auth",
                "Lcom/google/android/gms/auth/api/signin/GoogleSignInAccount;->getIdToken()Ljava/lang/String;");
        String idToken = account.getIdToken();
        instance.stopMeasure("Lcom/google/android/gms/auth/api/signin/GoogleSignInAccount;->getIdToken()Ljava/lang/String;");
        return idToken;
    }

    /**
     * When the SDK is disabled, a DexBridge placeholder intent is returned and passed to the
     * startActivityForResult wrapper.
     */
    public static Intent safedk_GoogleSignInApi_getSignInIntent_863cd20298eeaabb87d20923890ebd33(GoogleSignInApi signInApi,
            GoogleApiClient apiClient) {
        Logger.d("GoogleAccountLogin|SafeDK: Call> Lcom/google/android/gms/auth/api/signin/GoogleSignInApi;->getSignInIntent(Lcom/google/android/gms/common/api/GoogleApiClient;)Landroid/content/Intent;");
        if (!DexBridge.isSDKEnabled("com.google.android.gms.auth")) {
            return (Intent) DexBridge.generateEmptyObject("Landroid/content/Intent;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.google.android.gms.auth",
                "Lcom/google/android/gms/auth/api/signin/GoogleSignInApi;->getSignInIntent(Lcom/google/android/gms/common/api/GoogleApiClient;)Landroid/content/Intent;");
        Intent signInIntent = signInApi.getSignInIntent(apiClient);
        instance.stopMeasure("Lcom/google/android/gms/auth/api/signin/GoogleSignInApi;->getSignInIntent(Lcom/google/android/gms/common/api/GoogleApiClient;)Landroid/content/Intent;");
        return signInIntent;
    }

    /**
     * Returns null when the SDK is disabled. The isSuccess wrapper also checks the SDK before
     * touching the result, so handleSignInResult takes its failure branch instead of dereferencing
     * null.
     */
    public static GoogleSignInResult safedk_GoogleSignInApi_getSignInResultFromIntent_fd6cb6eed79c0c45702135afdaac518e(GoogleSignInApi signInApi,
            Intent intent) {
        Logger.d("GoogleAccountLogin|SafeDK: Call> Lcom/google/android/gms/auth/api/signin/GoogleSignInApi;->getSignInResultFromIntent(Landroid/content/Intent;)Lcom/google/android/gms/auth/api/signin/GoogleSignInResult;");
        if (!DexBridge.isSDKEnabled("com.google.android.gms.auth")) {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.google.android.gms.auth",
                "Lcom/google/android/gms/auth/api/signin/GoogleSignInApi;->getSignInResultFromIntent(Landroid/content/Intent;)Lcom/google/android/gms/auth/api/signin/GoogleSignInResult;");
        GoogleSignInResult signInResultFromIntent = signInApi.getSignInResultFromIntent(intent);
        instance.stopMeasure("Lcom/google/android/gms/auth/api/signin/GoogleSignInApi;->getSignInResultFromIntent(Landroid/content/Intent;)Lcom/google/android/gms/auth/api/signin/GoogleSignInResult;");
        return signInResultFromIntent;
    }

    /**
     * When the SDK is disabled, returns a DexBridge placeholder of GoogleSignInOptions. The
     * builder is not null-checked, so this relies on the same SDK check having already applied to
     * the earlier steps.
     */
    public static GoogleSignInOptions safedk_GoogleSignInOptions$Builder_build_5170d822a0d3ec4c60661cf561d7dd67(GoogleSignInOptions.Builder optionsBuilder) {
        Logger.d("GoogleAccountLogin|SafeDK: Call> Lcom/google/android/gms/auth/api/signin/GoogleSignInOptions$Builder;->build()Lcom/google/android/gms/auth/api/signin/GoogleSignInOptions;");
        if (!DexBridge.isSDKEnabled("com.google.android.gms.auth")) {
            return (GoogleSignInOptions) DexBridge.generateEmptyObject("Lcom/google/android/gms/auth/api/signin/GoogleSignInOptions;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.google.android.gms.auth",
                "Lcom/google/android/gms/auth/api/signin/GoogleSignInOptions$Builder;->build()Lcom/google/android/gms/auth/api/signin/GoogleSignInOptions;");
        GoogleSignInOptions options = optionsBuilder.build();
        instance.stopMeasure("Lcom/google/android/gms/auth/api/signin/GoogleSignInOptions$Builder;->build()Lcom/google/android/gms/auth/api/signin/GoogleSignInOptions;");
        return options;
    }

    /**
     * Returns null when the SDK is disabled. Each later options wrapper checks the SDK before
     * using the builder, so that null is never dereferenced in the chain.
     */
    public static GoogleSignInOptions.Builder safedk_GoogleSignInOptions$Builder_init_7a637a04e4d65e140019c564dcb447bf(GoogleSignInOptions options) {
        Logger.d("GoogleAccountLogin|SafeDK: Call> Lcom/google/android/gms/auth/api/signin/GoogleSignInOptions$Builder;-><init>(Lcom/google/android/gms/auth/api/signin/GoogleSignInOptions;)V");
        if (!DexBridge.isSDKEnabled("com.google.android.gms.auth")) {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.google.android.gms.auth",
                "Lcom/google/android/gms/auth/api/signin/GoogleSignInOptions$Builder;-><init>(Lcom/google/android/gms/auth/api/signin/GoogleSignInOptions;)V");
        GoogleSignInOptions.Builder builder = new GoogleSignInOptions.Builder(options);
        instance.stopMeasure("Lcom/google/android/gms/auth/api/signin/GoogleSignInOptions$Builder;-><init>(Lcom/google/android/gms/auth/api/signin/GoogleSignInOptions;)V");
        return builder;
    }

    /**
     * Adds the email request used for mEmail. Returns null when the SDK is disabled.
     */
    public static GoogleSignInOptions.Builder safedk_GoogleSignInOptions$Builder_requestEmail_037a43b595564597f582e37b8a79b7ad(GoogleSignInOptions.Builder optionsBuilder) {
        Logger.d("GoogleAccountLogin|SafeDK: Call> Lcom/google/android/gms/auth/api/signin/GoogleSignInOptions$Builder;->requestEmail()Lcom/google/android/gms/auth/api/signin/GoogleSignInOptions$Builder;");
        if (!DexBridge.isSDKEnabled("com.google.android.gms.auth")) {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.google.android.gms.auth",
                "Lcom/google/android/gms/auth/api/signin/GoogleSignInOptions$Builder;->requestEmail()Lcom/google/android/gms/auth/api/signin/GoogleSignInOptions$Builder;");
        GoogleSignInOptions.Builder builder = optionsBuilder.requestEmail();
        instance.stopMeasure("Lcom/google/android/gms/auth/api/signin/GoogleSignInOptions$Builder;->requestEmail()Lcom/google/android/gms/auth/api/signin/GoogleSignInOptions$Builder;");
        return builder;
    }

    /**
     * Requests an ID token for the given server client ID; this is the source of mGoogleIdToken.
     * Returns null when the SDK is disabled.
     */
    public static GoogleSignInOptions.Builder safedk_GoogleSignInOptions$Builder_requestIdToken_5d2a0caec77b4a9eb8fde4f673f2b384(GoogleSignInOptions.Builder optionsBuilder,
            String serverClientId) {
        Logger.d("GoogleAccountLogin|SafeDK: Call> Lcom/google/android/gms/auth/api/signin/GoogleSignInOptions$Builder;->requestIdToken(Ljava/lang/String;)Lcom/google/android/gms/auth/api/signin/GoogleSignInOptions$Builder;");
        if (!DexBridge.isSDKEnabled("com.google.android.gms.auth")) {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.google.android.gms.auth",
                "Lcom/google/android/gms/auth/api/signin/GoogleSignInOptions$Builder;->requestIdToken(Ljava/lang/String;)Lcom/google/android/gms/auth/api/signin/GoogleSignInOptions$Builder;");
        GoogleSignInOptions.Builder builder = optionsBuilder.requestIdToken(serverClientId);
        instance.stopMeasure("Lcom/google/android/gms/auth/api/signin/GoogleSignInOptions$Builder;->requestIdToken(Ljava/lang/String;)Lcom/google/android/gms/auth/api/signin/GoogleSignInOptions$Builder;");
        return builder;
    }

    /**
     * The extra scopes array is passed on as is. onCreate passes an empty array, so only the
     * single games scope is requested.
     */
    public static GoogleSignInOptions.Builder safedk_GoogleSignInOptions$Builder_requestScopes_b64d5280d8c04d3dbe513d23ceea205e(GoogleSignInOptions.Builder optionsBuilder,
            Scope scope, Scope[] extraScopes) {
        Logger.d("GoogleAccountLogin|SafeDK: Call> Lcom/google/android/gms/auth/api/signin/GoogleSignInOptions$Builder;->requestScopes(Lcom/google/android/gms/common/api/Scope;[Lcom/google/android/gms/common/api/Scope;)Lcom/google/android/gms/auth/api/signin/GoogleSignInOptions$Builder;");
        if (!DexBridge.isSDKEnabled("com.google.android.gms.auth")) {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.google.android.gms.auth",
                "Lcom/google/android/gms/auth/api/signin/GoogleSignInOptions$Builder;->requestScopes(Lcom/google/android/gms/common/api/Scope;[Lcom/google/android/gms/common/api/Scope;)Lcom/google/android/gms/auth/api/signin/GoogleSignInOptions$Builder;");
        GoogleSignInOptions.Builder builder = optionsBuilder.requestScopes(scope, extraScopes);
        instance.stopMeasure("Lcom/google/android/gms/auth/api/signin/GoogleSignInOptions$Builder;->requestScopes(Lcom/google/android/gms/common/api/Scope;[Lcom/google/android/gms/common/api/Scope;)Lcom/google/android/gms/auth/api/signin/GoogleSignInOptions$Builder;");
        return builder;
    }

    /**
     * When the SDK is disabled, returns a DexBridge placeholder account. In that case
     * handleSignInResult has already branched to failure, because isSuccess returns false.
     */
    public static GoogleSignInAccount safedk_GoogleSignInResult_getSignInAccount_f72d935c398584e10ba5bd0e912f846f(GoogleSignInResult result) {
        Logger.d("GoogleAccountLogin|SafeDK: Call> Lcom/google/android/gms/auth/api/signin/GoogleSignInResult;->getSignInAccount()Lcom/google/android/gms/auth/api/signin/GoogleSignInAccount;");
        if (!DexBridge.isSDKEnabled("com.google.android.gms.auth")) {
            return (GoogleSignInAccount) DexBridge.generateEmptyObject("Lcom/google/android/gms/auth/api/signin/GoogleSignInAccount;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.google.android.gms.auth",
                "Lcom/google/android/gms/auth/api/signin/GoogleSignInResult;->getSignInAccount()Lcom/google/android/gms/auth/api/signin/GoogleSignInAccount;");
        GoogleSignInAccount signInAccount = result.getSignInAccount();
        instance.stopMeasure("Lcom/google/android/gms/auth/api/signin/GoogleSignInResult;->getSignInAccount()Lcom/google/android/gms/auth/api/signin/GoogleSignInAccount;");
        return signInAccount;
    }

    /**
     * Returns false when the SDK is disabled, which sends handleSignInResult down the failure
     * path.
     */
    public static boolean safedk_GoogleSignInResult_isSuccess_6e7923efd099027e88e8277447a4c30d(GoogleSignInResult result) {
        Logger.d("GoogleAccountLogin|SafeDK: Call> Lcom/google/android/gms/auth/api/signin/GoogleSignInResult;->isSuccess()Z");
        if (!DexBridge.isSDKEnabled("com.google.android.gms.auth")) {
            return false;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.google.android.gms.auth",
                "Lcom/google/android/gms/auth/api/signin/GoogleSignInResult;->isSuccess()Z");
        boolean success = result.isSuccess();
        instance.stopMeasure("Lcom/google/android/gms/auth/api/signin/GoogleSignInResult;->isSuccess()Z");
        return success;
    }

    /**
     * A null intent yields false regardless of defaultValue. For example, a null intent with
     * default true still returns false, so onCreate takes the sign-in path.
     */
    public static boolean safedk_Intent_getBooleanExtra_e6068b21c912ff007af22297aa28d38e(Intent intent, String name,
            boolean defaultValue) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->getBooleanExtra(Ljava/lang/String;Z)Z");
        if (intent == null) {
            return false;
        }
        return intent.getBooleanExtra(name, defaultValue);
    }

    /**
     * A null intent yields a DexBridge placeholder. Otherwise the extra's own value is returned,
     * which may be null if the extra is absent.
     */
    public static String safedk_Intent_getStringExtra_e28799f1590802680b96e7acc3c42412(Intent intent, String name) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->getStringExtra(Ljava/lang/String;)Ljava/lang/String;");
        if (intent == null) {
            return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
        }
        return intent.getStringExtra(name);
    }

    /**
     * Returns null when the SDK is disabled. The wrappers that take this value check the SDK
     * before using it.
     */
    public static GoogleSignInApi safedk_getSField_GoogleSignInApi_GoogleSignInApi_0b577078b874048990dbe09ed1e97a77() {
        Logger.d("GoogleAccountLogin|SafeDK: SField> Lcom/google/android/gms/auth/api/Auth;->GoogleSignInApi:Lcom/google/android/gms/auth/api/signin/GoogleSignInApi;");
        if (!DexBridge.isSDKEnabled("com.google.android.gms.auth")) {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.google.android.gms.auth",
                "Lcom/google/android/gms/auth/api/Auth;->GoogleSignInApi:Lcom/google/android/gms/auth/api/signin/GoogleSignInApi;");
        GoogleSignInApi api = Auth.GoogleSignInApi;
        instance.stopMeasure("Lcom/google/android/gms/auth/api/Auth;->GoogleSignInApi:Lcom/google/android/gms/auth/api/signin/GoogleSignInApi;");
        return api;
    }

    /**
     * When the SDK is disabled, returns a DexBridge placeholder. The builder-init wrapper then
     * returns null without reading it.
     */
    public static GoogleSignInOptions safedk_getSField_GoogleSignInOptions_DEFAULT_SIGN_IN_5adaf95c93af85a47314ebf493501051() {
        Logger.d("GoogleAccountLogin|SafeDK: SField> Lcom/google/android/gms/auth/api/signin/GoogleSignInOptions;->DEFAULT_SIGN_IN:Lcom/google/android/gms/auth/api/signin/GoogleSignInOptions;");
        if (!DexBridge.isSDKEnabled("com.google.android.gms.auth")) {
            return (GoogleSignInOptions) DexBridge.generateEmptyObject("Lcom/google/android/gms/auth/api/signin/GoogleSignInOptions;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.google.android.gms.auth",
                "Lcom/google/android/gms/auth/api/signin/GoogleSignInOptions;->DEFAULT_SIGN_IN:Lcom/google/android/gms/auth/api/signin/GoogleSignInOptions;");
        GoogleSignInOptions options = GoogleSignInOptions.DEFAULT_SIGN_IN;
        instance.stopMeasure("Lcom/google/android/gms/auth/api/signin/GoogleSignInOptions;->DEFAULT_SIGN_IN:Lcom/google/android/gms/auth/api/signin/GoogleSignInOptions;");
        return options;
    }
}
