package com.cydero.diceunity;

import android.content.Context;

import com.google.android.gms.games.Games;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class DiceUnityActivityTest {

    @Test
    public void launchConnectsPlayGamesWhenStoredAsSignedIn() {
        RuntimeEnvironment.getApplication().getSharedPreferences("diceGoogleAuthPrefs", Context.MODE_PRIVATE)
                .edit().putBoolean("googlePlayGamesSignedIn", true).commit();
        DiceUnityActivity activity = Robolectric.buildActivity(DiceUnityActivity.class).setup().get();

        assertSame(activity, UnityPlayer.currentActivity);
        activity.sendToGoogleLeaderboard("board", 120);
        assertEquals(Long.valueOf(120), Games.Leaderboards.scores.get("board"));
    }
}
