/*
 * Tutorial step 11: when the animation it listens to ends, it fills the overlay with that step's
 * title and text over boxDrawable and fades it in with no follow-up listener; the start and repeat
 * callbacks do nothing.
 */
package com.renvifen.generic;

import android.view.animation.Animation;

import com.renvifen.dice.R;

/**
 * Asks for the second roll; RollAgainRunnable readies the roll button.
 */
final class RollAgainListener implements Animation.AnimationListener {
    private final TutorialActivity activity;

    RollAgainListener(TutorialActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        TutorialActivity.showOverlay(activity, R.string.step_11_title, R.string.step_11_text, activity.boxDrawable);
        TutorialActivity.fadeIn(activity, activity.overlayLayout, null);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
