package com.renvifen.generic;

import com.chartboost.sdk.ChartBoost;

/** Board part, placeholder until the board's issue fills it in. */
final class InterstitialFailedListener implements ChartBoost.InterstitialFailureListener {
    private final GameboardActivity activity;

    InterstitialFailedListener(GameboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void didFailToLoadInterstitial() {
    }
}
