package com.renvifen.generic;

import android.view.View;
import android.view.animation.Animation;

/**
 * The view placed by positionAbove has faded in: it stays shown, drawn over the views it points at.
 */
final class PositionAboveListener implements Animation.AnimationListener {
    private final TutorialActivity activity;
    private final View floatView;

    PositionAboveListener(TutorialActivity activity, View floatView) {
        this.activity = activity;
        this.floatView = floatView;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        floatView.setVisibility(View.VISIBLE);
        floatView.bringToFront();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
