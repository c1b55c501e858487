/*
 * Runs when the menu's animation ends. It shows the tutorial overlay with the step 18 title and
 * text and the tutorial image, then fades the overlay in. The start and repeat callbacks do
 * nothing.
 */
package com.renvifen.generic;

import android.view.animation.Animation;

import com.renvifen.dice.R;

/**
 * Shows the ways to find an opponent; RandomButtonRunnable points at the random one.
 */
final class NewGameMenuListener implements Animation.AnimationListener {
    private final TutorialActivity activity;

    NewGameMenuListener(TutorialActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        TutorialActivity.showOverlay(activity, R.string.step_18_title, R.string.step_18_text, activity.tutorialImage);
        TutorialActivity.fadeIn(activity, activity.overlayLayout, null);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
