package com.renvifen.generic;

import android.view.View;

/** Board part, placeholder until the board's issue fills it in. */
final class BackClickListener implements View.OnClickListener {
    private final GameboardActivity activity;

    BackClickListener(GameboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
    }
}
