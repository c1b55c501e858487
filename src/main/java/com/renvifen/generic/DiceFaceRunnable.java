/*
 * Runs once a die's roll has begun and sets that button's image to faces[index]. The faces array
 * must therefore hold a drawable id at that index.
 */
package com.renvifen.generic;

import android.widget.ImageButton;

/**
 * Shows die index's face from faces once its roll has begun.
 */
final class DiceFaceRunnable implements Runnable {
    private final TutorialActivity activity;
    private final ImageButton button;
    private final int[] faces;
    private final int index;

    DiceFaceRunnable(TutorialActivity activity, ImageButton button, int[] faces, int index) {
        this.activity = activity;
        this.button = button;
        this.faces = faces;
        this.index = index;
    }

    @Override
    public void run() {
        button.setImageResource(faces[index]);
    }
}
