package com.renvifen.generic;

import android.widget.ImageButton;

import com.renvifen.dice.R;

/**
 * Shows a six on one rolling die: all five together are five of a kind.
 */
final class FiveKindDiceRunnable implements Runnable {
    private final TutorialActivity activity;
    private final ImageButton button;

    FiveKindDiceRunnable(TutorialActivity activity, ImageButton button) {
        this.activity = activity;
        this.button = button;
    }

    @Override
    public void run() {
        button.setImageResource(R.drawable.dice6);
    }
}
