package com.renvifen.generic;

/** The ad network the board's interstitial comes from. */
enum AdNetwork {
    MoPub, Greystripe, ChartBoost
}
