/*
 * Relays each MoPub rewarded video event to Unity. Every callback makes one
 * UnitySupport.invokeSendMessage call to the same Unity object with a fixed handler name. Load and
 * playback failures pass the failure reason as text, and every other event passes an empty string.
 * The ad unit id that MoPub supplies is never forwarded, so Unity cannot tell ad units apart from
 * these messages.
 */
package com.cydero.ads.networks.mopub.rewardedvideo;

import com.cydero.ads.networks.mopub.MopubMediator;
import com.cydero.unity.UnitySupport;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubRewardedVideoListener;
import com.mopub.mobileads.RewardedVideoCustomEventAdListener;

/**
 * Forwards MoPub rewarded video callbacks to the Unity object "AdsEventsListener" by method
 * name. Each string must match a Unity-side handler name exactly.
 */
public class RewardedVideoAdListener implements MoPubRewardedVideoListener, RewardedVideoCustomEventAdListener {

    /**
     * The Unity object that receives every message, so its name must match the scene object
     * exactly.
     */
    private static final String unityManagingGameObjectName = "AdsEventsListener";

    // Rewarded video callback messages
    private static final String managingMethodNameRewardedVideoReady = "HandleRewardedVideoReady";
    /**
     * The load-failure and show-failure handlers receive an AdFailureReason name, such as
     * "NO_FILL", instead of an empty string.
     */
    private static final String managingMethodNameRewardedVideoLoadFailed = "HandleRewardedVideoLoadFailed";
    private static final String managingMethodNameRewardedVideoShown = "HandleRewardedVideoShown";
    private static final String managingMethodNameRewardedVideoShowFailed = "HandleRewardedVideoShowFailed";
    private static final String managingMethodNameRewardedVideoImpression = "HandleRewardedVideoImpression";
    private static final String managingMethodNameRewardedVideoCompleted = "HandleRewardedVideoCompleted";
    /**
     * Sent when MoPub reports the video closed, not when it completes, so Unity can get both
     * Completed and Finished for one video.
     */
    private static final String managingMethodNameRewardedVideoFinished = "HandleRewardedVideoFinished";

    @Override
    public void onRewardedVideoLoadSuccess(String adUnitId) {
        // These events carry no payload, so an empty string is sent.
        UnitySupport.invokeSendMessage(unityManagingGameObjectName, managingMethodNameRewardedVideoReady, "");
    }

    @Override
    public void onRewardedVideoLoadFailure(String adUnitId, MoPubErrorCode errorCode) {
        // The reason sent to Unity is the enum constant name from MopubMediator's failure mapping.
        UnitySupport.invokeSendMessage(unityManagingGameObjectName, managingMethodNameRewardedVideoLoadFailed, MopubMediator.getFailureReason(errorCode).name());
    }

    /**
     * Playback starting counts as the ad being shown.
     */
    @Override
    public void onRewardedVideoStarted(String adUnitId) {
        UnitySupport.invokeSendMessage(unityManagingGameObjectName, managingMethodNameRewardedVideoShown, "");
    }

    @Override
    public void onRewardedVideoPlaybackError(String adUnitId, MoPubErrorCode errorCode) {
        // A playback error uses the same error-to-reason mapping as a load failure, but Unity
        // receives it as a show failure.
        UnitySupport.invokeSendMessage(unityManagingGameObjectName, managingMethodNameRewardedVideoShowFailed, MopubMediator.getFailureReason(errorCode).name());
    }

    @Override
    public void onRewardedVideoImpression(String adUnitId) {
        UnitySupport.invokeSendMessage(unityManagingGameObjectName, managingMethodNameRewardedVideoImpression, "");
    }

    @Override
    public void onRewardedVideoCompleted(String adUnitId) {
        // Completion is the point at which a reward would be earned, separate from the closing
        // that follows.
        UnitySupport.invokeSendMessage(unityManagingGameObjectName, managingMethodNameRewardedVideoCompleted, "");
    }

    @Override
    public void onRewardedVideoClosed(String adUnitId) {
        UnitySupport.invokeSendMessage(unityManagingGameObjectName, managingMethodNameRewardedVideoFinished, "");
    }
}
