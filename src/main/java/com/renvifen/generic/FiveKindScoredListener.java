package com.renvifen.generic;

import android.view.animation.Animation;

import com.renvifen.dice.R;

/**
 * The five of a kind is scored; a tap on the box hands the turn to the buddy.
 */
final class FiveKindScoredListener implements Animation.AnimationListener {
    private final TutorialActivity activity;

    FiveKindScoredListener(TutorialActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        TutorialActivity.showOverlay(activity, R.string.step_7_title, R.string.step_7_text, activity.boxDrawable);
        TutorialActivity.fadeIn(activity, activity.overlayLayout, null);
        activity.overlayLayout.setOnClickListener(activity.clickListener);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
