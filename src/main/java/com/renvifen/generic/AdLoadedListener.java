package com.renvifen.generic;

import com.mopub.mobileads.MoPubView;

/** Board part, placeholder until the board's issue fills it in. */
final class AdLoadedListener implements MoPubView.OnAdLoadedListener {
    private final GameboardActivity activity;

    AdLoadedListener(GameboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded(MoPubView view) {
    }
}
