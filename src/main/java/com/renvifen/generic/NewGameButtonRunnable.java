package com.renvifen.generic;

import android.widget.Button;

/**
 * Once the home screen is laid out, the menu hint points at its new game button.
 */
final class NewGameButtonRunnable implements Runnable {
    private final TutorialActivity activity;
    private final Button button;

    NewGameButtonRunnable(TutorialActivity activity, Button button) {
        this.activity = activity;
        this.button = button;
    }

    @Override
    public void run() {
        activity.positionBelow(activity.menuHintView, button, true);
    }
}
