/*
 * Continue on the ad overlay plays the click sound and hides both the ad layout and its loading
 * bar, so the board beneath is visible again.
 */
package com.renvifen.generic;

import android.view.View;

/** Closes the ad overlay and gets the board back. */
final class ContinueClickListener implements View.OnClickListener {
    private final GameboardActivity activity;

    ContinueClickListener(GameboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.playButtonClick();
        activity.adLayout.setVisibility(View.GONE);
        activity.adLoadingBar.setVisibility(View.GONE);
    }
}
