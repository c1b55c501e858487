package com.renvifen.generic;

import com.chartboost.sdk.ChartBoost;

/** Board part, placeholder until the board's issue fills it in. */
final class ChartboostListener implements ChartBoost.Delegate {
    private final GameboardActivity activity;

    ChartboostListener(GameboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void didCloseInterstitial() {
    }
}
