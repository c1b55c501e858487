package com.renvifen.generic;

import android.view.animation.Animation;

import com.renvifen.dice.R;

/**
 * Asks the user to scroll down to the scoreboard, which is framed; ScrollTouchListener goes on.
 */
final class ScrollStepListener implements Animation.AnimationListener {
    private final TutorialActivity activity;

    ScrollStepListener(TutorialActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        TutorialActivity.showOverlay(activity, R.string.step_4_title, R.string.step_4_text, activity.boxDrawable);
        TutorialActivity.fadeIn(activity, activity.overlayLayout, null);
        // The frame goes over the scoreboard, most of which lies under the dice until scrolled.
        int[] scoreboardCoords = new int[2];
        activity.scoreboardLayout.getLocationInWindow(scoreboardCoords);
        TutorialActivity.showWithTopMargin(activity, activity.highlightView, scoreboardCoords[1] - activity.statusBarTop);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
