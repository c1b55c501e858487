/*
 * MoPub failure callback for the game board: it clears the board's ad-ready flag and hides its
 * loading bar.
 */
package com.renvifen.generic;

import android.view.View;

import com.mopub.mobileads.MoPubView;
import com.renvifen.analytics.Analytics;

/** No MoPub ad: none is ready, and the loading bar goes. */
final class AdFailedListener implements MoPubView.OnAdFailedListener {
    private final GameboardActivity activity;

    AdFailedListener(GameboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdFailed(MoPubView view) {
        Analytics.logEvent("ADS_MoPub_Failed");
        // With the flag false, an AdLoadTask created by the next showAd requests a new ad.
        activity.adLoaded = false;
        activity.adLoadingBar.setVisibility(View.GONE);
    }
}
