package com.renvifen.generic;

import android.view.View;

/** The board's back button: the same as the back key. */
final class BackClickListener implements View.OnClickListener {
    private final GameboardActivity activity;

    BackClickListener(GameboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.playButtonClick();
        activity.onBackPressed();
    }
}
