package com.renvifen.generic;

import android.view.View;

import com.mopub.mobileads.MoPubView;

/** A MoPub ad arrived: it is ready for the overlay, and the loading bar goes. */
final class AdLoadedListener implements MoPubView.OnAdLoadedListener {
    private final GameboardActivity activity;

    AdLoadedListener(GameboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded(MoPubView view) {
        activity.adLoaded = true;
        activity.adLoadingBar.setVisibility(View.GONE);
    }
}
