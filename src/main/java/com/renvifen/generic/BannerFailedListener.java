/*
 * Logs an analytics event when Home's MoPub banner reports that it got no ad; the listener makes
 * no other change to the screen.
 */
package com.renvifen.generic;

import com.mopub.mobileads.MoPubView;
import com.renvifen.analytics.Analytics;

/** Home's MoPub banner got no ad. */
final class BannerFailedListener implements MoPubView.OnAdFailedListener {
    private final HomeActivity activity;

    BannerFailedListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdFailed(MoPubView view) {
        Analytics.logEvent("ADS_MP_Banner_Failed");
    }
}
