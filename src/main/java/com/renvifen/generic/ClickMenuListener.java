/*
 * When the animation ends, it shows the step-17 hint box and fades the overlay in. Unlike the
 * other steps, it sets no click listener here, so the overlay keeps whatever listener it already
 * had.
 */
package com.renvifen.generic;

import android.view.animation.Animation;

import com.renvifen.dice.R;

/**
 * Asks for a new game; NewGameButtonRunnable points at the button.
 */
final class ClickMenuListener implements Animation.AnimationListener {
    private final TutorialActivity activity;

    ClickMenuListener(TutorialActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        TutorialActivity.showOverlay(activity, R.string.step_17_title, R.string.step_17_text, activity.boxDrawable);
        TutorialActivity.fadeIn(activity, activity.overlayLayout, null);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
