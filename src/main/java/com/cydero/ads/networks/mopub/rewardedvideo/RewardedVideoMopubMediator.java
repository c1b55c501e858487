/*
 * Bridges Unity script calls to the MoPub rewarded video API: loadRewarded captures the current
 * Unity activity and, on its UI thread, registers a listener and requests an ad;
 * IsRewardedAvailable checks readiness directly; showRewarded reuses the captured activity to play
 * the ad on the UI thread.
 */
package com.cydero.ads.networks.mopub.rewardedvideo;

import android.app.Activity;

import com.mopub.common.MediationSettings;
import com.mopub.mobileads.MoPubRewardedVideoListener;
import com.mopub.mobileads.MoPubRewardedVideoManager;
import com.mopub.mobileads.MoPubRewardedVideos;
import com.mopub.mobileads.RewardedVideoCustomEventAdListener;
import com.unity3d.player.UnityPlayer;

public class RewardedVideoMopubMediator {

    /**
     * Set only by loadRewarded, so showRewarded needs an earlier loadRewarded call in the same
     * process.
     */
    private static Activity unityActivity;

    public static void loadRewarded(final String adUnitId, final String userInfo) {
        unityActivity = UnityPlayer.currentActivity;
        unityActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // One listener object fills both listener roles registered below.
                RewardedVideoAdListener rewardedVideoAdListener = new RewardedVideoAdListener();
                MoPubRewardedVideos.setRewardedVideoListener(rewardedVideoAdListener);
                MoPubRewardedVideos.setRewardedVideoCustomEventAdListener(rewardedVideoAdListener);
                // The user info goes in as the fourth request parameter with the others null, and
                // no mediation settings are passed.
                MoPubRewardedVideos.loadRewardedVideo(adUnitId, new MoPubRewardedVideoManager.RequestParameters(null, null, null, userInfo), new MediationSettings[0]);
            }
        });
    }

    public static boolean IsRewardedAvailable(String adUnitId) {
        // A null or empty id yields false without asking MoPub.
        return (adUnitId != null && !"".equals(adUnitId)) && MoPubRewardedVideos.hasRewardedVideo(adUnitId);
    }

    public static void showRewarded(final String adUnitId, final String customData) {
        unityActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MoPubRewardedVideos.showRewardedVideo(adUnitId, customData);
            }
        });
    }
}
