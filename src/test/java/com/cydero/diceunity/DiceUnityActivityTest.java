/*
 * Robolectric tests for DiceUnityActivity's launch: it must register itself as
 * UnityPlayer.currentActivity, connect to Play Games when the flag in diceGoogleAuthPrefs says the
 * user signed in, and keep the full-screen immersive flags when display cutout insets arrive.
 */
package com.cydero.diceunity;

import android.content.Context;
import android.graphics.Insets;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

import com.google.android.gms.games.Games;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DiceUnityActivityTest {

    @Test
    public void launchConnectsPlayGamesWhenStoredAsSignedIn() {
        // The flag is stored before the activity is built, as the test expects the connection to
        // be made at launch; the score then showing up in Games.Leaderboards proves the connection
        // was made.
        RuntimeEnvironment.getApplication().getSharedPreferences("diceGoogleAuthPrefs", Context.MODE_PRIVATE)
                .edit().putBoolean("googlePlayGamesSignedIn", true).commit();
        DiceUnityActivity activity = Robolectric.buildActivity(DiceUnityActivity.class).setup().get();

        assertSame(activity, UnityPlayer.currentActivity);
        activity.sendToGoogleLeaderboard("board", 120);
        assertEquals(Long.valueOf(120), Games.Leaderboards.scores.get("board"));
    }

    @Test
    public void cutoutInsetsKeepTheImmersiveFlags() {
        DiceUnityActivity activity = Robolectric.buildActivity(DiceUnityActivity.class).setup().get();
        // Focus comes first so the immersive flags are set before the insets are dispatched; a
        // 40-pixel top cutout must then leave both fullscreen and hide-navigation set.
        activity.onWindowFocusChanged(true);
        View decor = activity.getWindow().getDecorView();
        decor.dispatchApplyWindowInsets(new WindowInsets.Builder()
                .setDisplayCutout(new DisplayCutout(Insets.of(0, 40, 0, 0), null, null, null, null)).build());

        int flags = decor.getSystemUiVisibility();
        assertTrue((flags & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0 && (flags & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0);
    }
}
