/*
 * Called when ChartBoost fails to load an interstitial. The failure is logged for analytics under
 * ADS_CB_Failed, then the board's resetAd is called with false.
 */
package com.renvifen.generic;

import com.chartboost.sdk.ChartBoost;
import com.renvifen.analytics.Analytics;

/** No ChartBoost interstitial: the next ad starts from MoPub again. */
final class InterstitialFailedListener implements ChartBoost.InterstitialFailureListener {
    private final GameboardActivity activity;

    InterstitialFailedListener(GameboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void didFailToLoadInterstitial() {
        Analytics.logEvent("ADS_CB_Failed");
        activity.resetAd(false);
    }
}
