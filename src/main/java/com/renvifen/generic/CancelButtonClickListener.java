package com.renvifen.generic;

import android.view.View;

/**
 * The tutorial menu's cancel button: the tutorial ends on the home screen.
 */
final class CancelButtonClickListener implements View.OnClickListener {
    private final TutorialActivity activity;

    CancelButtonClickListener(TutorialActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        TutorialActivity.skipTutorial(activity);
    }
}
