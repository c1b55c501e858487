package com.renvifen.generic;

import com.chartboost.sdk.ChartBoost;
import com.renvifen.analytics.Analytics;

/** The ChartBoost interstitial was closed: the next ad starts from MoPub again. */
final class ChartboostListener implements ChartBoost.Delegate {
    private final GameboardActivity activity;

    ChartboostListener(GameboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void didCloseInterstitial() {
        Analytics.logEvent("ADS_CB_Closed");
        activity.resetAd(false);
    }
}
