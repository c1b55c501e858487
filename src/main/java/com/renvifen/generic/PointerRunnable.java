package com.renvifen.generic;

import android.widget.ImageView;

/**
 * Places one pointer above each of the first dice, the ones to hold.
 */
final class PointerRunnable implements Runnable {
    private final TutorialActivity activity;
    private final ImageView[] pointers;

    PointerRunnable(TutorialActivity activity, ImageView[] pointers) {
        this.activity = activity;
        this.pointers = pointers;
    }

    @Override
    public void run() {
        for (int i = 0; i < pointers.length; i++) {
            activity.positionAbove(pointers[i], activity.diceButtons[i], true);
        }
    }
}
