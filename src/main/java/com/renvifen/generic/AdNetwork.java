package com.renvifen.generic;

/**
 * The network the board's next interstitial comes from (GameboardActivity.showAd).
 */
public enum AdNetwork {
    MoPub,
    Greystripe,
    ChartBoost
}
