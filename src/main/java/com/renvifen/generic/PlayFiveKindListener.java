/*
 * Runs when the previous animation ends. It shows the overlay with the step 6 text and the box
 * drawable and fades it in. It then places the roll hint above the score button and turns that
 * button on, with the activity's shared click listener.
 */
package com.renvifen.generic;

import android.view.animation.Animation;

import com.renvifen.dice.R;

/**
 * Points at the score button, whose tap plays the five of a kind.
 */
final class PlayFiveKindListener implements Animation.AnimationListener {
    private final TutorialActivity activity;

    PlayFiveKindListener(TutorialActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        TutorialActivity.showOverlay(activity, R.string.step_6_title, R.string.step_6_text, activity.boxDrawable);
        TutorialActivity.fadeIn(activity, activity.overlayLayout, null);
        activity.positionAbove(activity.rollHintView, activity.scoreButton, true);
        // The button is enabled only here, so the score cannot be played before the hint points at
        // it.
        activity.scoreButton.setEnabled(true);
        activity.scoreButton.setOnClickListener(activity.clickListener);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
