/*
 * When the animation ends, it shows the step-16 hint and fades the overlay in. It then places the
 * menu hint below the home button and sends taps on that button to the tutorial's shared click
 * listener.
 */
package com.renvifen.generic;

import android.view.animation.Animation;

import com.renvifen.dice.R;

/**
 * The game part is over: the hint shows the home button, whose tap opens the home screen.
 */
final class FinishGameplayListener implements Animation.AnimationListener {
    private final TutorialActivity activity;

    FinishGameplayListener(TutorialActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        TutorialActivity.showOverlay(activity, R.string.step_16_title, R.string.step_16_text, activity.boxDrawable);
        TutorialActivity.fadeIn(activity, activity.overlayLayout, null);
        activity.positionBelow(activity.menuHintView, activity.homeButton, true);
        // Only the home button gets the listener in this step. The overlay is not made tappable,
        // so the user must press that button to go on.
        activity.homeButton.setOnClickListener(activity.clickListener);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
