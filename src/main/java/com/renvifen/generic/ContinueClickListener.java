package com.renvifen.generic;

import android.view.View;

/** Board part, placeholder until the board's issue fills it in. */
final class ContinueClickListener implements View.OnClickListener {
    private final GameboardActivity activity;

    ContinueClickListener(GameboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
    }
}
