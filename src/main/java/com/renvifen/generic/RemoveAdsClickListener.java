package com.renvifen.generic;

import android.view.View;

/** Board part, placeholder until the board's issue fills it in. */
final class RemoveAdsClickListener implements View.OnClickListener {
    private final GameboardActivity activity;

    RemoveAdsClickListener(GameboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
    }
}
