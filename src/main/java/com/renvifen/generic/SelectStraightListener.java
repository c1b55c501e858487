/*
 * Tutorial step 14: at the end of the animation it listens to, it shows that step's overlay over
 * boxDrawable and fades it in. It also places pointerView1 below straightScoreView and gives that
 * row the tutorial's click listener. In the select straight step, that listener moves on to
 * showPlayStraightStep.
 */
package com.renvifen.generic;

import android.view.animation.Animation;

import com.renvifen.dice.R;

/**
 * A straight: the pointer shows its row, whose tap picks it.
 */
final class SelectStraightListener implements Animation.AnimationListener {
    private final TutorialActivity activity;

    SelectStraightListener(TutorialActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        TutorialActivity.showOverlay(activity, R.string.step_14_title, R.string.step_14_text, activity.boxDrawable);
        TutorialActivity.fadeIn(activity, activity.overlayLayout, null);
        activity.positionBelow(activity.pointerView1, activity.straightScoreView, true);
        activity.straightScoreView.setOnClickListener(activity.clickListener);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
