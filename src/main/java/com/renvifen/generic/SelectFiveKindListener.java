/*
 * Tutorial step 5: when the animation it listens to ends, it shows that step's title and text over
 * boxDrawable and fades the overlay in; the pointer and the row's tap target come from
 * SelectFiveKindRunnable.
 */
package com.renvifen.generic;

import android.view.animation.Animation;

import com.renvifen.dice.R;

/**
 * Asks the user to pick the five of a kind row.
 */
final class SelectFiveKindListener implements Animation.AnimationListener {
    private final TutorialActivity activity;

    SelectFiveKindListener(TutorialActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        TutorialActivity.showOverlay(activity, R.string.step_5_title, R.string.step_5_text, activity.boxDrawable);
        TutorialActivity.fadeIn(activity, activity.overlayLayout, null);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
