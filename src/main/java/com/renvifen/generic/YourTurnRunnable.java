/*
 * Runs the tutorial step where the user takes a turn: it fades out the turn title, shows the step
 * 9 overlay with the box drawable, reveals the actions row, enables the roll button and places the
 * roll hint above it.
 */
package com.renvifen.generic;

import android.view.View;

import com.renvifen.dice.R;

/**
 * The user's turn: the turn title goes, the roll button comes back, and its tap rolls.
 */
final class YourTurnRunnable implements Runnable {
    private final TutorialActivity activity;

    YourTurnRunnable(TutorialActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        TutorialActivity.fadeOutView(activity, activity.turnTitle);
        TutorialActivity.showOverlay(activity, R.string.step_9_title, R.string.step_9_text, activity.boxDrawable);
        TutorialActivity.fadeIn(activity, activity.overlayLayout, null);
        activity.actionsLayout.setVisibility(View.VISIBLE);
        activity.rollButton.setEnabled(true);
        activity.positionAbove(activity.rollHintView, activity.rollButton, true);
        // Taps on the roll button go to the activity's shared clickListener from here on.
        activity.rollButton.setOnClickListener(activity.clickListener);
    }
}
