package com.renvifen.generic;

import android.content.Intent;
import android.view.View;

/**
 * The tutorial menu's rematch button opens the rematch list, as on the menu.
 */
final class RematchButtonClickListener implements View.OnClickListener {
    private final TutorialActivity activity;

    RematchButtonClickListener(TutorialActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, RematchActivity.class));
    }
}
