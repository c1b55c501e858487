/*
 * Fades out the tutorial's buddy button through TutorialActivity.fadeOutView once the animation
 * this listener is attached to ends; the start and repeat callbacks do nothing, so only the end
 * matters.
 */
package com.renvifen.generic;

import android.view.animation.Animation;

/**
 * The buddy's turn is over: the buddy's button fades.
 */
final class YourTurnListener implements Animation.AnimationListener {
    private final TutorialActivity activity;

    YourTurnListener(TutorialActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        TutorialActivity.fadeOutView(activity, activity.buddyButton);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
