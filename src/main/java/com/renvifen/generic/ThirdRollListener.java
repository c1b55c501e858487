/*
 * Tutorial step 13: when the animation it listens to ends, it shows that step's title and text
 * over boxDrawable and fades the overlay in with no follow-up listener; the start and repeat
 * callbacks are empty.
 */
package com.renvifen.generic;

import android.view.animation.Animation;

import com.renvifen.dice.R;

/**
 * Asks for the last roll; ThirdRollRunnable readies the roll button.
 */
final class ThirdRollListener implements Animation.AnimationListener {
    private final TutorialActivity activity;

    ThirdRollListener(TutorialActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        TutorialActivity.showOverlay(activity, R.string.step_13_title, R.string.step_13_text, activity.boxDrawable);
        TutorialActivity.fadeIn(activity, activity.overlayLayout, null);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
