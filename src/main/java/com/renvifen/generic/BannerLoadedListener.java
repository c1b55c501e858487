/*
 * Logs an analytics event each time Home's MoPub banner reports a loaded ad; it is the counterpart
 * of the failure listener's event.
 */
package com.renvifen.generic;

import com.mopub.mobileads.MoPubView;
import com.renvifen.analytics.Analytics;

/** Home's MoPub banner loaded. */
final class BannerLoadedListener implements MoPubView.OnAdLoadedListener {
    private final HomeActivity activity;

    BannerLoadedListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded(MoPubView view) {
        Analytics.logEvent("ADS_MP_Banner_Loaded");
    }
}
