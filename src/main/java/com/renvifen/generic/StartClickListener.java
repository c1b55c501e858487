package com.renvifen.generic;

import android.view.View;

/**
 * The start screen's button: lays out the game board.
 */
final class StartClickListener implements View.OnClickListener {
    private final TutorialActivity activity;

    StartClickListener(TutorialActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        v.setOnClickListener(null);
        TutorialActivity.showGameBoard(activity);
    }
}
