package com.renvifen.generic;

import android.widget.ImageButton;

/**
 * Once the menu is laid out, the last hint points at the random opponent button.
 */
final class RandomButtonRunnable implements Runnable {
    private final TutorialActivity activity;
    private final ImageButton button;

    RandomButtonRunnable(TutorialActivity activity, ImageButton button) {
        this.activity = activity;
        this.button = button;
    }

    @Override
    public void run() {
        activity.positionBelow(activity.finishHintView, button, true);
    }
}
