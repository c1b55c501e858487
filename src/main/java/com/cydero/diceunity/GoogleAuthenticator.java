/*
 * Connects an Android activity to Google Play Games and reports the outcome to a Unity game object
 * by message. build creates the object and stores it as the static instance that getInstance
 * returns. connect sets the activity, the game object name, the client id and the GoogleApiClient,
 * which the callbacks, getAuthCode and sendResultToUnity all read. The connection callbacks send
 * OnGooglePlayGamesConnected or OnGooglePlayGamesConnectionFailed to Unity on the UI thread. When
 * a failure has a resolution, a sign-in activity is started with RC_SIGN_IN, and its result must
 * be handed to onSignInResult, which reconnects or reports failure.
 */
package com.cydero.diceunity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

public class GoogleAuthenticator implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Set by the private constructor, so each build call replaces the object getInstance returns;
     * it stays null until build is first called.
     */
    private static GoogleAuthenticator instance;

    private Activity activity;
    private GoogleApiClient googleApiClient;
    /**
     * Stays true from the start of a resolution activity until onSignInResult, so further
     * onConnectionFailed callbacks in between don't launch a second resolution.
     */
    private boolean isResolvingConnectionFailure = false;
    private static String TAG = GoogleAuthenticator.class.getSimpleName();
    private String clientId;
    private String gameObjectName;
    /**
     * Request code for both the resolution activity and the error dialog; the host's activity
     * result for it belongs in onSignInResult.
     */
    public static final int RC_SIGN_IN = 9001;

    public static GoogleAuthenticator getInstance()
    {
        return instance;
    }

    public static GoogleAuthenticator build()
    {
        return new GoogleAuthenticator();
    }

    private GoogleAuthenticator()
    {
        instance = this;
    }

    /**
     * If building or connecting throws, Unity gets the failure message at once; otherwise the
     * outcome arrives later through onConnected or onConnectionFailed.
     */
    public void connect(Activity activity, String gameObjectName, String clientId)
    {
        try 
        {
            this.gameObjectName = gameObjectName;
            this.activity = activity;
            this.clientId = clientId;

            googleApiClient = new GoogleApiClient.Builder(activity, this, this)
                .addApi(Games.API).addScope(Games.SCOPE_GAMES)
                .setViewForPopups(activity.getWindow().getDecorView().getRootView())
                .build();
            googleApiClient.connect();
        }
        catch (Exception e)
        {
            Log.e(TAG, "Error connecting to Google Play Games", e);
            sendResultToUnity(false);
        }
    }

    /**
     * Does nothing unless connected; Games.signOut runs while the client is still connected, and
     * isConnected returns false afterwards.
     */
    public void signOut()
    {
        if (googleApiClient != null && googleApiClient.isConnected())
        {
            Games.signOut(googleApiClient);
            googleApiClient.disconnect();
        }
    }

    public boolean isConnected()
    {
        try
        {
            return googleApiClient != null && googleApiClient.isConnected();
        }
        catch (Exception e)
        {
            Log.e(TAG, "Error checking isConnected to Google Play Games", e);
            return false;
        }
    }

    /**
     * await blocks the calling thread until the result arrives; returns null on a failed status or
     * on any exception, such as when connect was never called.
     */
    public String getAuthCode()
    {
        Log.d(TAG, "Getting auth code with clientId [" + clientId + "]...");

        String authCode = null;
        try
        {
            Games.GetServerAuthCodeResult result = Games.getGamesServerAuthCode(googleApiClient, clientId)
                    .await();

            if (result.getStatus() .isSuccess())
            {
                authCode = result.getCode();
                Log.d(TAG, "Got auth code");
            }
            else
            {
                Log.d(TAG, "Failed to get auth code " + result.getStatus());
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, "Error getting auth code for Google Play Games", e);
        }

        return authCode;
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) 
    {
        sendResultToUnity(true);
    }

    /**
     * The message payload is always empty; only the method name tells Unity the result. Exceptions
     * while posting, such as a null activity, are logged and Unity hears nothing.
     */
    private void sendResultToUnity(final boolean success)
    {
        try
        {
            activity.runOnUiThread(new Runnable() 
            {
                public void run() 
                {
                    if (success)
                    {
                        UnityInterface.invokeSendMessage(
                                gameObjectName, "OnGooglePlayGamesConnected", "");
                    }
                    else
                    {
                        UnityInterface.invokeSendMessage(
                                gameObjectName, "OnGooglePlayGamesConnectionFailed", "");
                    }
                }
            });
        }
        catch (Exception e)
        {
            Log.e(TAG, "Error sending Google Play Games result to Unity", e);
        }
    }

    @Override
    public void onConnectionSuspended(int cause) 
    {

        // Unity is not told of the suspension; it only hears from the next onConnected or
        // onConnectionFailed.
        try
        {
            Log.d(TAG, "onConnectionSuspended() called. Trying to reconnect...");
            googleApiClient.connect();
        }
        catch (Exception e)
        {
            Log.e(TAG, "Error handling onConnectionSuspended for Google Play Games", e);
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) 
    {
        try
        {
            if (isResolvingConnectionFailure) 
            {
                // already resolving
                Log.d(TAG, "onConnectionFailed() ignoring connection failure; already resolving.");
                return;
            }

            // This is true only when a resolution activity was started. Unity is then told nothing
            // until onSignInResult reconnects or reports failure.
            isResolvingConnectionFailure = resolveConnectionFailure(activity, googleApiClient, 
                    connectionResult, RC_SIGN_IN);

            if (!isResolvingConnectionFailure)
            {
                sendResultToUnity(false);
            }   
        }
        catch (Exception e)
        {
            Log.e(TAG, "Error handling onConnectionFailed for Google Play Games", e);
        }
    }

    /**
     * Returns true only when a resolution activity was started. Without a resolution, shows the
     * Play services error dialog if one exists and returns false, so the caller reports failure.
     * If the resolution can't be started, it calls connect again and still returns false, so Unity
     * is told of failure while a new attempt runs.
     */
    private static boolean resolveConnectionFailure(Activity context, GoogleApiClient client, 
            ConnectionResult result, int requestCode) 
    {
        try
        {
            if (result.hasResolution()) 
            {
                try 
                {
                    result.startResolutionForResult(context, requestCode);
                } 
                catch (IntentSender.SendIntentException e) 
                {
                    // The resolution could not be started; try connecting again.
                    client.connect();
                    return false;
                }
                return true;
            }
            else 
            {
                Dialog dialog = GooglePlayServicesUtil.getErrorDialog(result.getErrorCode(), context, requestCode);
                if (dialog != null) 
                {
                    dialog.show();
                }
                return false;
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, "Error resolving Google Play Games connection failure", e);
            return false;
        }
    }

    /**
     * The flag is cleared first so that a failure on the reconnect can start a new resolution.
     */
    public void onSignInResult(int resultCode, Intent data) 
    {
        isResolvingConnectionFailure = false;

        // Any result other than RESULT_OK, such as a cancelled sign-in, reports failure to Unity.
        if (resultCode == Activity.RESULT_OK) 
        {
            googleApiClient.connect(); 
        } 
        else 
        {
            Log.e(TAG, "Google Play Games sign-in failed");
            sendResultToUnity(false);
        }
    }
}
