// Stand-in for MoPub's listener of the network that serves a rewarded video.
package com.mopub.mobileads;

public interface RewardedVideoCustomEventAdListener {
    void onRewardedVideoImpression(String adUnitId);
}
