package com.renvifen.generic;

import android.view.View;

import com.greystripe.android.sdk.BannerListener;
import com.greystripe.android.sdk.BannerView;
import com.renvifen.analytics.Analytics;

/**
 * The Greystripe banner that greystripeCustomEvent put in MoPub's place: its result goes back to
 * MoPub; a failed one gives the place back to the MoPub banner.
 */
final class HomeBannerListener implements BannerListener {
    private final HomeActivity activity;

    HomeBannerListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceivedAd(BannerView view) {
        Analytics.logEvent("ADS_GS_Banner_Displayed");
        activity.bannerView.customEventDidLoadAd();
    }

    @Override
    public void onFailedToReceiveAd(BannerView view) {
        Analytics.logEvent("ADS_GS_Banner_Failed");
        view.setVisibility(View.INVISIBLE);
        activity.bannerView.setVisibility(View.VISIBLE);
        activity.bannerView.customEventDidFailToLoadAd();
    }
}
