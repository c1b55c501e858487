package com.renvifen.generic;

import android.view.MotionEvent;
import android.view.View;

/**
 * The user has scrolled the board (lifted the finger): on to choosing the five of a kind row.
 * The touch still scrolls.
 */
final class ScrollTouchListener implements View.OnTouchListener {
    private final TutorialActivity activity;

    ScrollTouchListener(TutorialActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            TutorialActivity.showSelectFiveKindStep(activity);
        }
        return false;
    }
}
