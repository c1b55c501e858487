/*
 * Robolectric tests for the legacy Google sign-in path: DiceUnityActivity starts
 * GoogleAuthActivity, which opens the sign-in screen, may connect Play Games, reports to Unity's
 * GoogleAuthManager and keeps the googlePlayGamesSignedIn flag in diceGoogleAuthPrefs. startAuth
 * builds GoogleAuthActivity from the intent the Unity activity started, and signIn also answers
 * the sign-in screen with a chosen result. Static fields on GoogleApiClient and
 * GoogleApiAvailability steer the connection and availability outcomes and are reset before and
 * after each test.
 */
package com.cydero.diceunity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Unity's legacy Google sign-in and sign-out through GoogleAuthActivity. */
@RunWith(RobolectricTestRunner.class)
public class GoogleSignInTest {

    private DiceUnityActivity unity;

    @Before
    public void launchUnity() {
        // The reset also runs before launch, so a test starts with no messages and successful
        // connections even if an earlier test left other values set.
        resetStandIns();
        unity = Robolectric.buildActivity(DiceUnityActivity.class).setup().get();
    }

    @After
    public void resetStandIns() {
        UnityPlayer.messages.clear();
        GoogleApiClient.nextConnectionError = ConnectionResult.SUCCESS;
        GoogleApiAvailability.availability = ConnectionResult.SUCCESS;
    }

    private static void storeSignedIn(boolean signedIn) {
        prefs().edit().putBoolean("googlePlayGamesSignedIn", signedIn).commit();
    }

    private static boolean storedSignedIn() {
        return prefs().getBoolean("googlePlayGamesSignedIn", false);
    }

    private static android.content.SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("diceGoogleAuthPrefs", Context.MODE_PRIVATE);
    }

    /** Starts GoogleAuthActivity the way Unity does and returns it. */
    private GoogleAuthActivity startAuth() {
        Intent started = shadowOf(unity).getNextStartedActivity();
        // The intent must resolve to a declared activity, so a missing manifest entry fails here
        // instead of building the activity anyway.
        assertNotNull(started.resolveActivity(unity.getPackageManager()));
        return Robolectric.buildActivity(GoogleAuthActivity.class, started).setup().get();
    }

    /** Signs in and answers the sign-in screen with the given result. */
    private GoogleAuthActivity signIn(int resultCode, Intent data) {
        unity.signInWithLegacyGoogleAuth("server-client");
        GoogleAuthActivity auth = startAuth();
        // The first activity GoogleAuthActivity starts for a result must be the sign-in screen;
        // its result is then delivered as if the user had answered it.
        IntentForResult signInScreen = shadowOf(auth).getNextStartedActivityForResult();
        assertEquals(GoogleSignInApi.ACTION_SIGN_IN, signInScreen.intent.getAction());
        shadowOf(auth).receiveResult(signInScreen.intent, resultCode, data);
        return auth;
    }

    @Test
    public void signInReportsAccountAndSignsIntoPlayGames() {
        GoogleAuthActivity auth = signIn(Activity.RESULT_OK, GoogleSignInApi.resultIntent(true, "ann@example.com", "id-token"));

        assertEquals(Arrays.asList("GoogleAuthManager.HandleGoogleAuthSucceeded(ann@example.com,id-token)"), UnityPlayer.messages);
        assertTrue(storedSignedIn());
        // Success also finishes GoogleAuthActivity and leaves the Unity activity reporting itself
        // logged in.
        assertTrue(auth.isFinishing());
        assertTrue(unity.isLoggedInGoogle());
    }

    @Test
    public void failedAndCancelledSignInsAreReported() {
        // A failed sign-in that comes back with an OK result leaves a stored true flag untouched,
        // while a cancel clears it.
        storeSignedIn(true);
        signIn(Activity.RESULT_OK, GoogleSignInApi.resultIntent(false, null, null));
        assertEquals(Arrays.asList("GoogleAuthManager.HandleGoogleAuthFailed()"), UnityPlayer.messages);
        assertTrue(storedSignedIn());

        UnityPlayer.messages.clear();
        signIn(Activity.RESULT_CANCELED, null);
        assertEquals(Arrays.asList("GoogleAuthManager.HandleGoogleAuthCancelled()"), UnityPlayer.messages);
        assertFalse(storedSignedIn());
    }

    @Test
    public void declinedPlayGamesSignInReportsFailed() {
        // With SIGN_IN_REQUIRED the Play Games connection starts an activity for a result with
        // request code 9001, and Unity hears nothing until that activity answers; cancelling it
        // reports failure and leaves the flag false.
        GoogleApiClient.nextConnectionError = ConnectionResult.SIGN_IN_REQUIRED;
        GoogleAuthActivity auth = signIn(Activity.RESULT_OK, GoogleSignInApi.resultIntent(true, "ann@example.com", "id-token"));
        IntentForResult playGames = shadowOf(auth).getNextStartedActivityForResult();
        assertEquals(9001, playGames.requestCode);
        assertTrue(UnityPlayer.messages.isEmpty());

        shadowOf(auth).receiveResult(playGames.intent, Activity.RESULT_CANCELED, null);
        assertEquals(Arrays.asList("GoogleAuthManager.HandleGoogleAuthFailed()"), UnityPlayer.messages);
        assertFalse(storedSignedIn());
    }

    @Test
    public void withoutPlayServicesSignInSucceedsAndLeavesFlag() {
        // When Play Services are missing the sign-in itself still succeeds, but the flag stays
        // false because no Play Games connection is made.
        GoogleApiAvailability.availability = ConnectionResult.SERVICE_MISSING;
        signIn(Activity.RESULT_OK, GoogleSignInApi.resultIntent(true, "ann@example.com", "id-token"));

        assertEquals(Arrays.asList("GoogleAuthManager.HandleGoogleAuthSucceeded(ann@example.com,id-token)"), UnityPlayer.messages);
        assertFalse(storedSignedIn());
    }

    @Test
    public void signOutReportsCancelledAndClearsFlag() {
        storeSignedIn(true);
        // Sign-out reports Cancelled, clears the stored flag and finishes GoogleAuthActivity.
        unity.signOutWithLegacyGoogleAuth();
        GoogleAuthActivity auth = startAuth();

        assertEquals(Arrays.asList("GoogleAuthManager.HandleGoogleAuthCancelled()"), UnityPlayer.messages);
        assertFalse(storedSignedIn());
        assertTrue(auth.isFinishing());
    }
}
