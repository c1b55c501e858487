package com.renvifen.generic;

import android.view.MotionEvent;
import android.view.View;

/**
 * While the tutorial ends, the touch overlay takes every touch so nothing below reacts.
 */
final class TouchOverlayListener implements View.OnTouchListener {
    private final TutorialActivity activity;

    TouchOverlayListener(TutorialActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
