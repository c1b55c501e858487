/*
 * Hosts the game's main activity, which uses GooglePlayAuthHelper to submit leaderboard scores,
 * open the leaderboard and achievement screens, and unlock or advance achievements; it also
 * records display-cutout safe insets in public static fields. The Play Games calls are gated by a
 * boolean saved in the "diceGoogleAuthPrefs" preferences, together with the helper's live
 * signed-in state and a connected GoogleApiClient. onStart builds a fresh helper and connects it
 * when that flag is set, and onStop stops it. Play Games calls, activity launches and intent
 * extras go through the static safedk_ wrappers near the end. The Play Games wrappers check
 * through DexBridge whether the games SDK is enabled and time the call with StartTimeStats, while
 * the others only guard against null.
 */
package com.cydero.diceunity;

import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.cydero.unity.CyderoUnityActivity;

import java.lang.reflect.Method;

public class DiceUnityActivity extends CyderoUnityActivity {

    private static String TAG = "DiceUnityActivity";
    /**
     * Compared in setStepsForAchievement to pick out the one achievement whose step count is
     * multiplied by ten before it is sent.
     */
    private static final String DICE_FINISHING_TOUCH_I_ACHIEVEMENT_ID = "CgkI3-yl8IMEEAIQBg";
    private static FragmentManager fragmentManager;

    private GooglePlayAuthHelper googlePlayAuthHelper;

    /**
     * Set when showLeaderboard has to start a connection first; onSignInSucceeded opens this
     * leaderboard and then resets the field to null.
     */
    private String _pendingShowLeaderboardId;

    /**
     * -1 means no value has been recorded. Devices without a reported cutout keep -1, and on the
     * vendor-notch path only the top value is filled in.
     */
    public static int topSafeInset = -1;
    public static int bottomSafeInset = -1;
    public static int leftSafeInset = -1;
    public static int rightSafeInset = -1;

    @Override
    protected void onStop() {
        // The null check covers a stop that comes before any helper was created; the helper is
        // stopped before the superclass handles onStop.
        if (googlePlayAuthHelper != null) {
            googlePlayAuthHelper.onStop();
        }
        super.onStop();
    }

    /**
     * Asks a vendor notch utility class, found by reflection, whether the screen has a notch. Any
     * Throwable, including the class or method not existing on this device, is swallowed, and the
     * method returns false.
     */
    public static boolean hasHuaweiNotch(final Context context) {

        try {
            ClassLoader classLoader = context.getClassLoader();
            // Loading by name through the context's class loader means the class is only needed at
            // run time, and its absence surfaces as an exception that the catch absorbs.
            Class HwNotchSizeUtil = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            // The class object is passed as the receiver, which reflection ignores for a static
            // method; a non-static method would throw here and end in the false result.
            return (boolean) get.invoke(HwNotchSizeUtil);
        } catch (Throwable t) {
        }

        return false;
    }

    /**
     * Returns the vendor-reported notch size, or the default {0, 0} when the lookup throws.
     * onCreate reads element 1 as the notch height, so a failed lookup there gives a top inset of
     * 0 rather than -1.
     */
    public static int[] getHuaweiNotchSize(final Context context) {
        int[] ret = new int[]{0, 0};
        try {
            ClassLoader classLoader = context.getClassLoader();
            Class HwNotchSizeUtil = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("getNotchSize");
            ret = (int[]) get.invoke(HwNotchSizeUtil);
        } catch (Throwable t) {
        }

        return ret;
    }

    /**
     * Does nothing until onStart has created a helper. Unlike onStart and the show methods, it
     * does not call setConnectOnStart first.
     */
    public void startGooglePlay() {
        if (googlePlayAuthHelper != null) {
            googlePlayAuthHelper.onStart(this);
        }
    }

    public void signInWithLegacyGoogleAuth(String clientServerId) {
        // GoogleAuthActivity receives the server client id in the "clientServerId" extra; the
        // launch wrapper would skip a null intent, but this one is always built just above.
        Intent intentMain = new Intent(this, GoogleAuthActivity.class);
        safedk_Intent_putExtra_123208af15330635a9d4be1224cecaa0(intentMain, "clientServerId", clientServerId);
        safedk_DiceUnityActivity_startActivity_890adeca221360947f750e8ad9d698bb(this, intentMain);
    }

    public void signOutWithLegacyGoogleAuth() {
        // The same activity is opened, but with the boolean "logout" extra set to true and no
        // client id.
        Intent intentMain = new Intent(this, GoogleAuthActivity.class);
        safedk_Intent_putExtra_953d7b916bcb76133b3109abc28b3fc0(intentMain, "logout", true);
        safedk_DiceUnityActivity_startActivity_890adeca221360947f750e8ad9d698bb(this, intentMain);
    }

    @Override
    public void onActivityResult(int request, int response, Intent data) {
        // Results reach the helper only while the saved flag is true. A result whose request code
        // is RC_SIGN_IN also goes to the GoogleAuthenticator singleton when one exists, so both
        // can see the same result; the superclass is called last.
        if (isLoggedInGoogle()) {
            googlePlayAuthHelper.onActivityResult(request, response, data);
        }
        if (request == GoogleAuthenticator.RC_SIGN_IN && GoogleAuthenticator.getInstance() != null) {
            GoogleAuthenticator.getInstance().onSignInResult(response, data);
        }
        super.onActivityResult(request, response, data);
    }

    /**
     * Needs a helper that reports signed in and a connected client. A missing helper or a missing
     * sign-in logs a warning, while a null or disconnected client is skipped without a log. The
     * saved flag is not consulted and no reconnection is tried. The int score widens to the long
     * the wrapper takes, so 1500 is submitted as 1500L.
     */
    public void sendToGoogleLeaderboard(final String leaderboardId, final int score) {
        if (googlePlayAuthHelper == null) {
            Log.w(TAG, "Attempt to send to google leaderboard but no auth helper");
        } else if(!googlePlayAuthHelper.isSignedIn()) {
            Log.w(TAG, "Attempt to send to google leaderboard but not signed in");
        } else {
            GoogleApiClient gameHelperApiClient = googlePlayAuthHelper.getApiClient();
            if (gameHelperApiClient != null && safedk_GoogleApiClient_isConnected_f4b1048d65dd27a9aa266740a9101320(gameHelperApiClient)) {
                // When the games SDK is reported disabled, the getter returns null, and the submit
                // wrapper returns on that same check before it touches the null object.
                safedk_Leaderboards_submitScore_798f526189638c605e2caaf336d8c829(
                        safedk_getSField_Leaderboards_Leaderboards_1a739feca1f3784bbdd5610f3b21b88e(),
                        gameHelperApiClient, leaderboardId, score);
            }
        }
    }

    /**
     * The first branch handles a saved flag of true with a helper that has no live sign-in: it
     * remembers the id and reconnects. For example, with the flag true and the helper signed out,
     * the first call lands there. After sign-in succeeds, the listener calls this method again,
     * and with the helper now signed in it reaches the final branch and opens the screen. With the
     * flag false, only a warning is logged.
     */
    public void showLeaderboard(final String leaderboardId) {
        if (isLoggedInGoogle() && googlePlayAuthHelper != null && !googlePlayAuthHelper.isSignedIn()) {
            // Only the latest request is kept, so a second call before sign-in completes replaces
            // the first id.
            _pendingShowLeaderboardId = leaderboardId;
            // These are the same two calls onStart makes when the flag is set: connecting is
            // switched on, and then the helper is started.
            googlePlayAuthHelper.setConnectOnStart(true);
            googlePlayAuthHelper.onStart(this);
        } else if (!isLoggedInGoogle()) {
            Log.w(TAG, "Attempt to show google leaderboard but not tracked as signed in");
        } else if (googlePlayAuthHelper == null) {
            Log.w(TAG, "Attempt to show google leaderboard but no auth helper");
        } else if(!googlePlayAuthHelper.isSignedIn()) {
            Log.w(TAG, "Attempt to show google leaderboard but not signed in");
        } else {
            Log.i(TAG, "Showing leaderboard with id " + leaderboardId);
            GoogleApiClient gameHelperApiClient = googlePlayAuthHelper.getApiClient();
            if (gameHelperApiClient != null && safedk_GoogleApiClient_isConnected_f4b1048d65dd27a9aa266740a9101320(gameHelperApiClient)) {
                Intent intent = safedk_Leaderboards_getLeaderboardIntent_ba72234ee7653eb33f4735558c940c08(
                        safedk_getSField_Leaderboards_Leaderboards_1a739feca1f3784bbdd5610f3b21b88e(),
                        gameHelperApiClient, leaderboardId);
                // showAchievements uses the same request code. The result returns through
                // onActivityResult, where it reaches the helper while the flag is set. A null
                // intent is dropped by the launch wrapper.
                safedk_DiceUnityActivity_startActivityForResult_8e5f5b7574759b8636461cef7d731075(this, intent, 9003);

            } else {
                Log.w(TAG, "Google API client null or not connected");
            }
        }
    }

    public void showAchievements() {
        // Uses the same gate and reconnection as showLeaderboard, but nothing is remembered, so
        // the achievements screen opens only on a later call made once sign-in has completed.
        if (isLoggedInGoogle() && googlePlayAuthHelper != null && !googlePlayAuthHelper.isSignedIn()) {
            googlePlayAuthHelper.setConnectOnStart(true);
            googlePlayAuthHelper.onStart(this);
        } else if (!isLoggedInGoogle()) {
            Log.w(TAG, "Attempt to show google achievements but not tracked as signed in");
        } else if (googlePlayAuthHelper == null) {
            Log.w(TAG, "Attempt to show google achievements but no auth helper");
        } else if(!googlePlayAuthHelper.isSignedIn()) {
            Log.w(TAG, "Attempt to show google achievements but not signed in");
        } else {
            Log.i(TAG, "Showing achievements...");
            GoogleApiClient gameHelperApiClient = googlePlayAuthHelper.getApiClient();
            if (gameHelperApiClient != null && safedk_GoogleApiClient_isConnected_f4b1048d65dd27a9aa266740a9101320(gameHelperApiClient)) {
                Intent intent = safedk_Achievements_getAchievementsIntent_8a7534354f10b56ac14072fd26f99bf2(
                        safedk_getSField_Achievements_Achievements_c891f0e45e5a9deec8603db540de4e0c(),
                        gameHelperApiClient);
                safedk_DiceUnityActivity_startActivityForResult_8e5f5b7574759b8636461cef7d731075(this, intent, 9003);
            } else {
                Log.w(TAG, "Google API client null or not connected");
            }
        }
    }

    public void claimAchievement(final String achievementId) {
        // Requires the saved flag, a signed-in helper and a connected client; when any of them is
        // missing, the call does nothing and logs nothing.
        if (isLoggedInGoogle() && googlePlayAuthHelper != null && googlePlayAuthHelper.isSignedIn()) {
            if(googlePlayAuthHelper.getApiClient() != null && safedk_GoogleApiClient_isConnected_f4b1048d65dd27a9aa266740a9101320(googlePlayAuthHelper.getApiClient())) {
                safedk_Achievements_unlock_4759a70b8c99e229bb3b42885f004630(
                        safedk_getSField_Achievements_Achievements_c891f0e45e5a9deec8603db540de4e0c(),
                        googlePlayAuthHelper.getApiClient(), achievementId);
                // After the unlock, the steps for the same id are also set to Integer.MAX_VALUE;
                // both calls are made for every id passed in.
                safedk_Achievements_setSteps_85ce6273f60ef9151c4df3fd1df96448(
                        safedk_getSField_Achievements_Achievements_c891f0e45e5a9deec8603db540de4e0c(),
                        googlePlayAuthHelper.getApiClient(), achievementId, Integer.MAX_VALUE);
            }
        }
    }

    public void setStepsForAchievement(final String achievementId, int steps) {
        // Uses the same silent gate as claimAchievement.
        if (isLoggedInGoogle() && googlePlayAuthHelper != null && googlePlayAuthHelper.isSignedIn()) {
            if(googlePlayAuthHelper.getApiClient() != null && safedk_GoogleApiClient_isConnected_f4b1048d65dd27a9aa266740a9101320(googlePlayAuthHelper.getApiClient())) {

                // Steps for "The Finishing Touch I" are scaled up by 10.
                if (achievementId.equals(DICE_FINISHING_TOUCH_I_ACHIEVEMENT_ID)) {
                    // With the matching id, 3 becomes 30; any other id sends 3 unchanged.
                    steps = steps * 10;
                }
                // A zero or negative count is never sent. For example, 0 for the scaled id stays 0
                // after the multiplication and is skipped.
                if(steps > 0)
                    safedk_Achievements_setSteps_85ce6273f60ef9151c4df3fd1df96448(
                            safedk_getSField_Achievements_Achievements_c891f0e45e5a9deec8603db540de4e0c(),
                            googlePlayAuthHelper.getApiClient(), achievementId, steps);
            }
        }
    }

    public boolean isLoggedInGoogle() {
        // The flag defaults to false when it was never written. It is the saved state rather than
        // the helper's live connection, which is why the show methods check both. In this class
        // the flag is only ever written by onSignInFailed, with false.
        SharedPreferences prefs = getSharedPreferences("diceGoogleAuthPrefs", Context.MODE_PRIVATE);
        return prefs.getBoolean("googlePlayGamesSignedIn", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The flags are reapplied each time the window gains focus, so the full-screen layout
        // comes back after focus returns; losing focus changes nothing.
        if (hasFocus) {
            // Calling setSystemUiVisibility replaces the whole flag set. Here it combines hidden
            // status and navigation bars, immersive mode, and a layout that is kept stable and
            // drawn as if the bars were absent.
            this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE |
                    View.SYSTEM_UI_FLAG_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    /**
     * When the games SDK is reported disabled, Play Games is not called and DexBridge's empty
     * Intent is returned. Otherwise the call is timed between startMeasure and stopMeasure.
     */
    public static Intent safedk_Achievements_getAchievementsIntent_8a7534354f10b56ac14072fd26f99bf2(Achievements achievements,
            GoogleApiClient apiClient) {
        Logger.d("PlayGamesServices|SafeDK: Call> Lcom/google/android/gms/games/achievement/Achievements;->getAchievementsIntent(Lcom/google/android/gms/common/api/GoogleApiClient;)Landroid/content/Intent;");
        if (!DexBridge.isSDKEnabled("com.google.android.gms.games")) {
            return (Intent) DexBridge.generateEmptyObject("Landroid/content/Intent;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.google.android.gms.games",
                "Lcom/google/android/gms/games/achievement/Achievements;->getAchievementsIntent(Lcom/google/android/gms/common/api/GoogleApiClient;)Landroid/content/Intent;");
        Intent achievementsIntent = achievements.getAchievementsIntent(apiClient);
        instance.stopMeasure("Lcom/google/android/gms/games/achievement/Achievements;->getAchievementsIntent(Lcom/google/android/gms/common/api/GoogleApiClient;)Landroid/content/Intent;");
        return achievementsIntent;
    }

    /**
     * A disabled SDK makes this return without effect, and since it is void, callers cannot tell
     * that nothing happened.
     */
    public static void safedk_Achievements_setSteps_85ce6273f60ef9151c4df3fd1df96448(Achievements achievements,
            GoogleApiClient apiClient, String achievementId, int steps) {
        Logger.d("PlayGamesServices|SafeDK: Call> Lcom/google/android/gms/games/achievement/Achievements;->setSteps(Lcom/google/android/gms/common/api/GoogleApiClient;Ljava/lang/String;I)V");
        if (!DexBridge.isSDKEnabled("com.google.android.gms.games")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.google.android.gms.games",
                "Lcom/google/android/gms/games/achievement/Achievements;->setSteps(Lcom/google/android/gms/common/api/GoogleApiClient;Ljava/lang/String;I)V");
        achievements.setSteps(apiClient, achievementId, steps);
        instance.stopMeasure("Lcom/google/android/gms/games/achievement/Achievements;->setSteps(Lcom/google/android/gms/common/api/GoogleApiClient;Ljava/lang/String;I)V");
    }

    /**
     * Follows the same pattern as the setSteps wrapper: it logs, returns early when the SDK is
     * disabled, and otherwise runs the timed unlock.
     */
    public static void safedk_Achievements_unlock_4759a70b8c99e229bb3b42885f004630(Achievements achievements, GoogleApiClient apiClient,
            String achievementId) {
        Logger.d("PlayGamesServices|SafeDK: Call> Lcom/google/android/gms/games/achievement/Achievements;->unlock(Lcom/google/android/gms/common/api/GoogleApiClient;Ljava/lang/String;)V");
        if (!DexBridge.isSDKEnabled("com.google.android.gms.games")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.google.android.gms.games",
                "Lcom/google/android/gms/games/achievement/Achievements;->unlock(Lcom/google/android/gms/common/api/GoogleApiClient;Ljava/lang/String;)V");
        achievements.unlock(apiClient, achievementId);
        instance.stopMeasure("Lcom/google/android/gms/games/achievement/Achievements;->unlock(Lcom/google/android/gms/common/api/GoogleApiClient;Ljava/lang/String;)V");
    }

    /**
     * A null intent is skipped, so a lookup that yields null never reaches startActivityForResult.
     * There is no SDK check because this is a platform call.
     */
    public static void safedk_DiceUnityActivity_startActivityForResult_8e5f5b7574759b8636461cef7d731075(DiceUnityActivity activity,
            Intent intent, int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/cydero/diceunity/DiceUnityActivity;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) {
            return;
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The same null guard applies to plain startActivity, which the legacy sign-in and sign-out
     * methods use.
     */
    public static void safedk_DiceUnityActivity_startActivity_890adeca221360947f750e8ad9d698bb(DiceUnityActivity activity,
            Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/cydero/diceunity/DiceUnityActivity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }

    /**
     * A null client is reported as not connected, so callers that pass getApiClient() straight in
     * get false instead of an exception.
     */
    public static boolean safedk_GoogleApiClient_isConnected_f4b1048d65dd27a9aa266740a9101320(GoogleApiClient apiClient) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/google/android/gms/common/api/GoogleApiClient;->isConnected()Z");
        if (apiClient == null) {
            return false;
        }
        return apiClient.isConnected();
    }

    /**
     * A null intent gets DexBridge's empty object instead; otherwise putExtra returns the same
     * intent. Callers here ignore the return value and rely on the extra being added to their own
     * intent.
     */
    public static Intent safedk_Intent_putExtra_123208af15330635a9d4be1224cecaa0(Intent intent, String name, String value) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->putExtra(Ljava/lang/String;Ljava/lang/String;)Landroid/content/Intent;");
        if (intent == null) {
            return (Intent) DexBridge.generateEmptyObject("Landroid/content/Intent;");
        }
        return intent.putExtra(name, value);
    }

    /**
     * This is the boolean counterpart used for the "logout" extra and follows the same null rule.
     */
    public static Intent safedk_Intent_putExtra_953d7b916bcb76133b3109abc28b3fc0(Intent intent, String name, boolean value) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->putExtra(Ljava/lang/String;Z)Landroid/content/Intent;");
        if (intent == null) {
            return (Intent) DexBridge.generateEmptyObject("Landroid/content/Intent;");
        }
        return intent.putExtra(name, value);
    }

    /**
     * A disabled SDK yields DexBridge's empty Intent instead of calling getLeaderboardIntent;
     * otherwise the call is timed like the others.
     */
    public static Intent safedk_Leaderboards_getLeaderboardIntent_ba72234ee7653eb33f4735558c940c08(Leaderboards leaderboards,
            GoogleApiClient apiClient, String leaderboardId) {
        Logger.d("PlayGamesServices|SafeDK: Call> Lcom/google/android/gms/games/leaderboard/Leaderboards;->getLeaderboardIntent(Lcom/google/android/gms/common/api/GoogleApiClient;Ljava/lang/String;)Landroid/content/Intent;");
        if (!DexBridge.isSDKEnabled("com.google.android.gms.games")) {
            return (Intent) DexBridge.generateEmptyObject("Landroid/content/Intent;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.google.android.gms.games",
                "Lcom/google/android/gms/games/leaderboard/Leaderboards;->getLeaderboardIntent(Lcom/google/android/gms/common/api/GoogleApiClient;Ljava/lang/String;)Landroid/content/Intent;");
        Intent leaderboardIntent = leaderboards.getLeaderboardIntent(apiClient, leaderboardId);
        instance.stopMeasure("Lcom/google/android/gms/games/leaderboard/Leaderboards;->getLeaderboardIntent(Lcom/google/android/gms/common/api/GoogleApiClient;Ljava/lang/String;)Landroid/content/Intent;");
        return leaderboardIntent;
    }

    /**
     * The score parameter is long, so sendToGoogleLeaderboard's int widens on entry without loss.
     */
    public static void safedk_Leaderboards_submitScore_798f526189638c605e2caaf336d8c829(Leaderboards leaderboards,
            GoogleApiClient apiClient, String leaderboardId, long score) {
        Logger.d("PlayGamesServices|SafeDK: Call> Lcom/google/android/gms/games/leaderboard/Leaderboards;->submitScore(Lcom/google/android/gms/common/api/GoogleApiClient;Ljava/lang/String;J)V");
        if (!DexBridge.isSDKEnabled("com.google.android.gms.games")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.google.android.gms.games",
                "Lcom/google/android/gms/games/leaderboard/Leaderboards;->submitScore(Lcom/google/android/gms/common/api/GoogleApiClient;Ljava/lang/String;J)V");
        leaderboards.submitScore(apiClient, leaderboardId, score);
        instance.stopMeasure("Lcom/google/android/gms/games/leaderboard/Leaderboards;->submitScore(Lcom/google/android/gms/common/api/GoogleApiClient;Ljava/lang/String;J)V");
    }

    /**
     * Returns null when the SDK is disabled. Every caller passes the result straight into a
     * wrapper that repeats the same check before using it.
     */
    public static Achievements safedk_getSField_Achievements_Achievements_c891f0e45e5a9deec8603db540de4e0c() {
        Logger.d("PlayGamesServices|SafeDK: SField> Lcom/google/android/gms/games/Games;->Achievements:Lcom/google/android/gms/games/achievement/Achievements;");
        if (!DexBridge.isSDKEnabled("com.google.android.gms.games")) {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.google.android.gms.games",
                "Lcom/google/android/gms/games/Games;->Achievements:Lcom/google/android/gms/games/achievement/Achievements;");
        Achievements achievements = Games.Achievements;
        instance.stopMeasure("Lcom/google/android/gms/games/Games;->Achievements:Lcom/google/android/gms/games/achievement/Achievements;");
        return achievements;
    }

    /**
     * Behaves like the achievements getter, returning null when the SDK is disabled and otherwise
     * the Games.Leaderboards entry point.
     */
    public static Leaderboards safedk_getSField_Leaderboards_Leaderboards_1a739feca1f3784bbdd5610f3b21b88e() {
        Logger.d("PlayGamesServices|SafeDK: SField> Lcom/google/android/gms/games/Games;->Leaderboards:Lcom/google/android/gms/games/leaderboard/Leaderboards;");
        if (!DexBridge.isSDKEnabled("com.google.android.gms.games")) {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.google.android.gms.games",
                "Lcom/google/android/gms/games/Games;->Leaderboards:Lcom/google/android/gms/games/leaderboard/Leaderboards;");
        Leaderboards leaderboards = Games.Leaderboards;
        instance.stopMeasure("Lcom/google/android/gms/games/Games;->Leaderboards:Lcom/google/android/gms/games/leaderboard/Leaderboards;");
        return leaderboards;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.d("SafeDK|SafeDK: Launcher> Lcom/cydero/diceunity/DiceUnityActivity;->onCreate(Landroid/os/Bundle;)V");
        // The launching state is set to true before the superclass runs; onStart and onDestroy set
        // it back to false.
        StartTimeStats.getInstance().setLaunching(true, StartTimeStats.LaunchStatus.LauncherActivity);
        super.onCreate(savedInstanceState);
        // API 28 and later use the platform cutout API. API 26 and 27 fall back to the vendor
        // notch lookup, and older versions leave all insets at -1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // Short-edges mode lets the window extend into a cutout along the short screen edges;
            // the value is written to the attributes object that getAttributes returns.
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;

            // The listener runs whenever insets are dispatched to the decor view, so a later
            // dispatch overwrites the static values from an earlier one.
            getWindow().getDecorView().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                @Override
                public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                    // The insets are only updated when a cutout exists. On devices without one,
                    // they stay at -1. The immersive flags already set are kept.
                    if (insets.getDisplayCutout() != null) {
                        // The layout flag is ORed onto the current flags instead of replacing
                        // them.
                        v.setSystemUiVisibility(v.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                        topSafeInset = insets.getDisplayCutout().getSafeInsetTop();
                        bottomSafeInset = insets.getDisplayCutout().getSafeInsetBottom();
                        leftSafeInset = insets.getDisplayCutout().getSafeInsetLeft();
                        rightSafeInset = insets.getDisplayCutout().getSafeInsetRight();
                    }
                    // The insets are returned as received, so nothing here consumes them.
                    return insets;
                }
            });
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && hasHuaweiNotch(this)) {
            // This replaces every system UI flag with layout-fullscreen alone; the immersive set
            // returns when onWindowFocusChanged next runs with focus.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

            int[] notchScreen = getHuaweiNotchSize(this);
            int notchHeight = notchScreen[1];
            // Only the top inset comes from the lookup. For example, an array whose element 1 is
            // 80 gives topSafeInset 80, and the other three are reset to -1.
            topSafeInset = notchHeight;
            bottomSafeInset = -1;
            leftSafeInset = -1;
            rightSafeInset = -1;
        }
    }

    @Override
    protected void onDestroy() {
        Logger.d("SafeDK|SafeDK: Launcher> Lcom/cydero/diceunity/DiceUnityActivity;->onDestroy()V");
        super.onDestroy();
        // The superclass is destroyed first, and then the launching state is cleared.
        StartTimeStats.getInstance().setLaunching(false, StartTimeStats.LaunchStatus.LauncherActivity);
    }

    @Override
    protected void onStart() {
        Logger.d("SafeDK|SafeDK: Launcher> Lcom/cydero/diceunity/DiceUnityActivity;->onStart()V");
        // A new helper replaces any earlier one on every start. The listener field was initialized
        // when the activity was constructed, so it is non-null here.
        googlePlayAuthHelper = new GooglePlayAuthHelper(this, GooglePlayAuthHelper.CLIENT_GAMES);
        googlePlayAuthHelper.setup(gameHelperListener);

        if(isLoggedInGoogle()) {
            // Only a true saved flag turns on connecting; otherwise onStart still starts the
            // helper without that setting.
            googlePlayAuthHelper.setConnectOnStart(true);
        }

        // The helper is started before the superclass handles onStart.
        googlePlayAuthHelper.onStart(this);
        super.onStart();
        StartTimeStats.getInstance().setLaunching(false, StartTimeStats.LaunchStatus.LauncherActivity);
    }

    /**
     * This is an instance field initializer, so the listener exists before the first onStart. It
     * reads and writes the enclosing activity's preferences and pending leaderboard id.
     */
    private GooglePlayAuthHelper.GameHelperListener gameHelperListener = new GooglePlayAuthHelper.GameHelperListener() {
        @Override
        public void onSignInFailed() {
            // After a failed sign-in, the flag is set to false, so later isLoggedInGoogle checks
            // fail and the show methods only log. commit writes synchronously, so the next read
            // already sees false.
            SharedPreferences prefs = getSharedPreferences("diceGoogleAuthPrefs", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("googlePlayGamesSignedIn", false);
            editor.commit();
        }

        @Override
        public void onSignInSucceeded() {
            // Show a leaderboard that was requested while signing in
            if (_pendingShowLeaderboardId != null) {
                // The leaderboard is shown before the field is cleared; when no request is
                // pending, a successful sign-in opens nothing.
                showLeaderboard(_pendingShowLeaderboardId);
                _pendingShowLeaderboardId = null;
            }
        }
    };
}
