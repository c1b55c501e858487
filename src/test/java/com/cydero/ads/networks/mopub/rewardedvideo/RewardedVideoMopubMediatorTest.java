/*
 * Robolectric tests for RewardedVideoMopubMediator's load, availability and show calls, checked
 * through the ordered messages UnityPlayer records. setUp clears those messages and
 * MoPubRewardedVideos.loadError; the failure test sets that field so the next load fails with the
 * given code.
 */
package com.cydero.ads.networks.mopub.rewardedvideo;

import android.app.Activity;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubRewardedVideos;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RewardedVideoMopubMediatorTest {

    @Before
    public void setUp() {
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.messages.clear();
        MoPubRewardedVideos.loadError = null;
    }

    @Test
    public void loadThenShowSendsEachEventToUnity() {
        // After a successful load only the loaded unit id reports available; an empty id does not.
        RewardedVideoMopubMediator.loadRewarded("unitShown", "user1");
        assertTrue(RewardedVideoMopubMediator.IsRewardedAvailable("unitShown"));
        assertFalse(RewardedVideoMopubMediator.IsRewardedAvailable(""));

        RewardedVideoMopubMediator.showRewarded("unitShown", "data");

        // Showing uses up the ad: the unit is no longer available, and the list holds one ready
        // message followed by the four show events in exactly this order.
        assertFalse(RewardedVideoMopubMediator.IsRewardedAvailable("unitShown"));
        assertEquals(Arrays.asList(
                "AdsEventsListener.HandleRewardedVideoReady()",
                "AdsEventsListener.HandleRewardedVideoShown()",
                "AdsEventsListener.HandleRewardedVideoImpression()",
                "AdsEventsListener.HandleRewardedVideoCompleted()",
                "AdsEventsListener.HandleRewardedVideoFinished()"), UnityPlayer.messages);
    }

    @Test
    public void loadFailureSendsMappedReason() {
        MoPubRewardedVideos.loadError = MoPubErrorCode.NO_FILL;
        RewardedVideoMopubMediator.loadRewarded("unitFailed", "user1");
        // Changing loadError between the two loads checks how codes are mapped: NO_FILL passes
        // through as NO_FILL, while NETWORK_TIMEOUT is reported as NETWORK_ERROR.
        MoPubRewardedVideos.loadError = MoPubErrorCode.NETWORK_TIMEOUT;
        RewardedVideoMopubMediator.loadRewarded("unitFailed", "user1");

        assertFalse(RewardedVideoMopubMediator.IsRewardedAvailable("unitFailed"));
        // Showing a unit that never loaded yields one show failure with UNSPECIFIED and no
        // playback event.
        RewardedVideoMopubMediator.showRewarded("unitFailed", "data");

        assertEquals(Arrays.asList(
                "AdsEventsListener.HandleRewardedVideoLoadFailed(NO_FILL)",
                "AdsEventsListener.HandleRewardedVideoLoadFailed(NETWORK_ERROR)",
                "AdsEventsListener.HandleRewardedVideoShowFailed(UNSPECIFIED)"), UnityPlayer.messages);
    }
}
