/*
 * Sends the menu's cancel button through the activity's own back handling, so tapping it acts like
 * pressing Back.
 */
package com.renvifen.generic;

import android.view.View;

/** The menu's cancel button: back. */
final class MenuCancelClickListener implements View.OnClickListener {
    private final MenuActivity activity;

    MenuCancelClickListener(MenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onBackPressed();
    }
}
