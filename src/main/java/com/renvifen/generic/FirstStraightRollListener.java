/*
 * When the animation ends, it shows the step-10 hint, fades the overlay in and lets taps on the
 * first three dice reach the tutorial's shared click listener.
 */
package com.renvifen.generic;

import android.view.animation.Animation;

import com.renvifen.dice.R;

/**
 * Asks the user to hold the three pointed dice (1, 2, 3) by tapping them.
 */
final class FirstStraightRollListener implements Animation.AnimationListener {
    private final TutorialActivity activity;

    FirstStraightRollListener(TutorialActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        TutorialActivity.showOverlay(activity, R.string.step_10_title, R.string.step_10_text, activity.boxDrawable);
        TutorialActivity.fadeIn(activity, activity.overlayLayout, null);
        // The held count is reset before the dice become tappable, so the dice held in this step
        // are counted from zero.
        activity.heldDiceCount = 0;
        // Only dice 0 to 2, the ones the hint points at, get the listener; the other dice keep
        // whatever listener they already had.
        for (int i = 0; i < 3; i++) {
            activity.diceButtons[i].setOnClickListener(activity.clickListener);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
