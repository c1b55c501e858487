/*
 * Tutorial animation listener: when the animation ends, it shows step 12's overlay, fades it in,
 * places the first pointer above dice button index 4 and gives that button the tutorial's click
 * listener.
 */
package com.renvifen.generic;

import android.view.animation.Animation;

import com.renvifen.dice.R;

/**
 * One short of a straight: the pointer shows the 4 to hold.
 */
final class AlmostStraightListener implements Animation.AnimationListener {
    private final TutorialActivity activity;

    AlmostStraightListener(TutorialActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        TutorialActivity.showOverlay(activity, R.string.step_12_title, R.string.step_12_text, activity.boxDrawable);
        TutorialActivity.fadeIn(activity, activity.overlayLayout, null);
        activity.positionAbove(activity.pointerView1, activity.diceButtons[4], true);
        // Only this button gets the click listener at this step, so the tutorial's click handler
        // runs for no other die here.
        activity.diceButtons[4].setOnClickListener(activity.clickListener);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
