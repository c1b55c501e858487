package com.renvifen.generic;

import com.mopub.mobileads.MoPubView;

/** Board part, placeholder until the board's issue fills it in. */
final class AdFailedListener implements MoPubView.OnAdFailedListener {
    private final GameboardActivity activity;

    AdFailedListener(GameboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdFailed(MoPubView view) {
    }
}
