/*
 * When the animation ends, it shows the step-8 hint box, fades the overlay in and sends later taps
 * on the overlay to the tutorial's shared click listener.
 */
package com.renvifen.generic;

import android.view.animation.Animation;

import com.renvifen.dice.R;

/**
 * Tells of the buddy's turn; a tap on the box gives the turn back.
 */
final class BuddyTurnListener implements Animation.AnimationListener {
    private final TutorialActivity activity;

    BuddyTurnListener(TutorialActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        TutorialActivity.showOverlay(activity, R.string.step_8_title, R.string.step_8_text, activity.boxDrawable);
        TutorialActivity.fadeIn(activity, activity.overlayLayout, null);
        activity.overlayLayout.setOnClickListener(activity.clickListener);
    }

    /**
     * Repeat and start need no action; only the end of the animation drives this step.
     */
    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
