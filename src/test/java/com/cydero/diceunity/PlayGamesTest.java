/*
 * Drives Play Games through DiceUnityActivity and GoogleAuthenticator, with GoogleApiClient,
 * GoogleApiAvailability, Games and UnityPlayer exposing static fields that the tests set and read.
 * Each test first writes the signed-in flag to the diceGoogleAuthPrefs store and then builds the
 * activity. It then calls the Unity-facing methods and checks the activities started for result,
 * the achievements and scores recorded, or the messages sent to Unity. Setting
 * GoogleApiClient.nextConnectionError before a connect picks the outcome, and the reset method
 * clears this static state so tests do not depend on their order.
 */
package com.cydero.diceunity;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Play Games from Unity: DiceUnityActivity's calls and GoogleAuthenticator. */
@RunWith(RobolectricTestRunner.class)
public class PlayGamesTest {

    /**
     * Runs both before and after each test, so state left by other tests is cleared at the start
     * and this test's own state is cleared at the end.
     */
    @Before
    @After
    public void resetStandIns() {
        UnityPlayer.messages.clear();
        GoogleApiClient.nextConnectionError = ConnectionResult.SUCCESS;
        GoogleApiAvailability.availability = ConnectionResult.SUCCESS;
        Games.Achievements.unlocked.clear();
        Games.Achievements.steps.clear();
        Games.Leaderboards.scores.clear();
        Games.serverAuthCodes.clear();
    }

    /**
     * Writes with commit, so the value is on disk before the next statement builds an activity.
     */
    private static void storeSignedIn(boolean signedIn) {
        RuntimeEnvironment.getApplication().getSharedPreferences("diceGoogleAuthPrefs", Context.MODE_PRIVATE)
                .edit().putBoolean("googlePlayGamesSignedIn", signedIn).commit();
    }

    /**
     * The flag has to be stored before setup, because whether the helper connects at launch is
     * decided during creation.
     */
    private static DiceUnityActivity launch(boolean signedIn) {
        storeSignedIn(signedIn);
        return Robolectric.buildActivity(DiceUnityActivity.class).setup().get();
    }

    @Test
    public void unityCallsReachPlayGamesWhenSignedIn() {
        DiceUnityActivity activity = launch(true);
        assertTrue(activity.isLoggedInGoogle());

        activity.showLeaderboard("board");
        IntentForResult board = shadowOf(activity).getNextStartedActivityForResult();
        // The leaderboard and achievements screens are both started with request code 9003.
        assertEquals(9003, board.requestCode);
        assertEquals("board", board.intent.getStringExtra(Leaderboards.EXTRA_LEADERBOARD_ID));

        activity.showAchievements();
        IntentForResult achievements = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(9003, achievements.requestCode);
        assertEquals(Achievements.ACTION_SHOW_ACHIEVEMENTS, achievements.intent.getAction());

        activity.claimAchievement("winner");
        assertTrue(Games.Achievements.unlocked.contains("winner"));
        // Claiming an achievement both unlocks it and sets its steps to Integer.MAX_VALUE.
        assertEquals(Integer.valueOf(Integer.MAX_VALUE), Games.Achievements.steps.get("winner"));
    }

    @Test
    public void stepsScaleForFinishingTouchAndZeroIsNotSent() {
        DiceUnityActivity activity = launch(true);
        // This one achievement id has its steps multiplied by ten, so 7 is recorded as 70, while
        // other ids keep their value and 5 stays 5.
        activity.setStepsForAchievement("CgkI3-yl8IMEEAIQBg", 7);
        activity.setStepsForAchievement("other", 5);
        // A step count of zero is not sent, so no entry for "none" is written.
        activity.setStepsForAchievement("none", 0);

        assertEquals(Integer.valueOf(70), Games.Achievements.steps.get("CgkI3-yl8IMEEAIQBg"));
        assertEquals(Integer.valueOf(5), Games.Achievements.steps.get("other"));
        assertFalse(Games.Achievements.steps.containsKey("none"));
    }

    @Test
    public void scoreIsDroppedWithWarningWhenNotSignedIn() {
        DiceUnityActivity activity = launch(false);
        // Signed out at launch, the score is not submitted and a warning is logged under the
        // DiceUnityActivity tag.
        activity.sendToGoogleLeaderboard("board", 50);

        assertTrue(Games.Leaderboards.scores.isEmpty());
        assertTrue(ShadowLog.getLogsForTag("DiceUnityActivity").stream().anyMatch(item -> item.type == Log.WARN));
    }

    @Test
    public void leaderboardAskedBeforeConnectOpensOnSignIn() {
        // Signed in after launch (GoogleAuthActivity saves the flag), so the helper is not connected yet.
        DiceUnityActivity activity = launch(false);
        storeSignedIn(true);
        // The flag now allows a connection, and the leaderboard opens once it completes, with the
        // same 9003 code.
        activity.showLeaderboard("board");

        IntentForResult board = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(9003, board.requestCode);
        assertEquals("board", board.intent.getStringExtra(Leaderboards.EXTRA_LEADERBOARD_ID));
    }

    @Test
    public void signInResolutionResultIsForwardedToHelper() {
        // A sign-in-required error makes the activity start a resolution for result with code 9001
        // during launch.
        GoogleApiClient.nextConnectionError = ConnectionResult.SIGN_IN_REQUIRED;
        DiceUnityActivity activity = launch(true);
        IntentForResult resolution = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(9001, resolution.requestCode);

        GoogleApiClient.nextConnectionError = ConnectionResult.SUCCESS;
        // Returning RESULT_OK for that code reconnects the helper, which now succeeds, so the
        // later score of 80 is recorded.
        shadowOf(activity).receiveResult(resolution.intent, Activity.RESULT_OK, null);
        activity.sendToGoogleLeaderboard("board", 80);
        assertEquals(Long.valueOf(80), Games.Leaderboards.scores.get("board"));
    }

    @Test
    public void authenticatorConnectsAndGivesServerAuthCode() {
        launch(false);
        GoogleAuthenticator authenticator = GoogleAuthenticator.build();
        // On success the authenticator sends OnGooglePlayGamesConnected to the named Unity object,
        // and its auth code maps back to the server client id given here.
        authenticator.connect(UnityPlayer.currentActivity, "PlayGamesManager", "server-client");

        assertEquals(Arrays.asList("PlayGamesManager.OnGooglePlayGamesConnected()"), UnityPlayer.messages);
        assertTrue(authenticator.isConnected());
        String code = authenticator.getAuthCode();
        assertEquals("server-client", Games.serverAuthCodes.get(code));

        // After signOut the authenticator reports that it is disconnected and returns a null auth
        // code.
        authenticator.signOut();
        assertFalse(authenticator.isConnected());
        assertNull(authenticator.getAuthCode());
    }

    @Test
    public void authenticatorFailureWithoutResolutionIsReported() {
        launch(false);
        // A network error has no resolution, so the failure message goes to Unity and an error
        // dialog is shown.
        GoogleApiClient.nextConnectionError = ConnectionResult.NETWORK_ERROR;
        GoogleAuthenticator.build().connect(UnityPlayer.currentActivity, "PlayGamesManager", "server-client");

        assertEquals(Arrays.asList("PlayGamesManager.OnGooglePlayGamesConnectionFailed()"), UnityPlayer.messages);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void authenticatorWaitsForResolutionThenReconnects() {
        DiceUnityActivity activity = launch(false);
        // With a resolvable error the authenticator starts RC_SIGN_IN and sends nothing to Unity
        // until the result comes back.
        GoogleApiClient.nextConnectionError = ConnectionResult.SIGN_IN_REQUIRED;
        GoogleAuthenticator authenticator = GoogleAuthenticator.build();
        authenticator.connect(activity, "PlayGamesManager", "server-client");
        IntentForResult resolution = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(GoogleAuthenticator.RC_SIGN_IN, resolution.requestCode);
        assertTrue(UnityPlayer.messages.isEmpty());

        GoogleApiClient.nextConnectionError = ConnectionResult.SUCCESS;
        // The activity passes the RC_SIGN_IN result to the authenticator, which connects again and
        // only then reports success.
        shadowOf(activity).receiveResult(resolution.intent, Activity.RESULT_OK, null);
        assertEquals(Arrays.asList("PlayGamesManager.OnGooglePlayGamesConnected()"), UnityPlayer.messages);
        assertTrue(authenticator.isConnected());
    }

    @Test
    public void authenticatorReportsACancelledResolution() {
        DiceUnityActivity activity = launch(false);
        GoogleApiClient.nextConnectionError = ConnectionResult.SIGN_IN_REQUIRED;
        GoogleAuthenticator.build().connect(activity, "PlayGamesManager", "server-client");
        IntentForResult resolution = shadowOf(activity).getNextStartedActivityForResult();

        // A cancelled resolution is reported to Unity as a connection failure, with no reconnect.
        shadowOf(activity).receiveResult(resolution.intent, Activity.RESULT_CANCELED, null);
        assertEquals(Arrays.asList("PlayGamesManager.OnGooglePlayGamesConnectionFailed()"), UnityPlayer.messages);
    }
}
