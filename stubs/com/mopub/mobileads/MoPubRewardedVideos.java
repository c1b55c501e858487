// Stand-in for MoPub's rewarded videos: a load makes a blank video available for its unit, which
// one show plays through at once; a load fails only when a test sets loadError.
package com.mopub.mobileads;

import com.mopub.common.MediationSettings;

import java.util.HashSet;
import java.util.Set;

public class MoPubRewardedVideos {
    /** Set by a test: loads fail with this code; null lets them succeed. */
    public static MoPubErrorCode loadError;

    private static final Set<String> loaded = new HashSet<>();
    private static MoPubRewardedVideoListener listener;
    private static RewardedVideoCustomEventAdListener customEventAdListener;

    public static void setRewardedVideoListener(MoPubRewardedVideoListener rewardedVideoListener) {
        listener = rewardedVideoListener;
    }

    public static void setRewardedVideoCustomEventAdListener(RewardedVideoCustomEventAdListener adListener) {
        customEventAdListener = adListener;
    }

    public static void loadRewardedVideo(String adUnitId, MoPubRewardedVideoManager.RequestParameters requestParameters, MediationSettings... mediationSettings) {
        if (loadError != null) {
            listener.onRewardedVideoLoadFailure(adUnitId, loadError);
            return;
        }
        loaded.add(adUnitId);
        listener.onRewardedVideoLoadSuccess(adUnitId);
    }

    public static boolean hasRewardedVideo(String adUnitId) {
        return loaded.contains(adUnitId);
    }

    public static void showRewardedVideo(String adUnitId, String customData) {
        if (!loaded.remove(adUnitId)) {
            listener.onRewardedVideoPlaybackError(adUnitId, MoPubErrorCode.VIDEO_NOT_AVAILABLE);
            return;
        }
        listener.onRewardedVideoStarted(adUnitId);
        customEventAdListener.onRewardedVideoImpression(adUnitId);
        listener.onRewardedVideoCompleted(adUnitId);
        listener.onRewardedVideoClosed(adUnitId);
    }
}
