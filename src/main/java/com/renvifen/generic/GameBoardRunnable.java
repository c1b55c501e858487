package com.renvifen.generic;

import com.renvifen.dice.R;

/**
 * The board is laid out: the first hint points at the roll button, whose tap rolls five of a kind.
 */
final class GameBoardRunnable implements Runnable {
    private final TutorialActivity activity;

    GameBoardRunnable(TutorialActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        TutorialActivity.showOverlay(activity, R.string.step_2_title, R.string.step_2_text, activity.boxDrawable);
        TutorialActivity.fadeIn(activity, activity.overlayLayout, null);
        activity.positionAbove(activity.rollHintView, activity.rollButton, true);
        activity.rollButton.setOnClickListener(activity.clickListener);
    }
}
