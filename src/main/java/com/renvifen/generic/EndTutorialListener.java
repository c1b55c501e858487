package com.renvifen.generic;

import android.content.Intent;
import android.view.animation.Animation;

import com.renvifen.dice.R;

/**
 * Ends the tutorial (skipped or finished) on the home screen. skipTutorial may call
 * onAnimationEnd with no animation.
 */
final class EndTutorialListener implements Animation.AnimationListener {
    private final TutorialActivity activity;

    EndTutorialListener(TutorialActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.startActivity(new Intent(activity, HomeActivity.class));
        activity.finish();
        activity.overridePendingTransition(R.animator.push_left_in, R.animator.push_right_out);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
