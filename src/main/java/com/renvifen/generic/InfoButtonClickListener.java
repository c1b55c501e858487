/*
 * Starts HelpActivity from Home with no extras and no custom transition; Home stays underneath, so
 * back returns to it.
 */
package com.renvifen.generic;

import android.content.Intent;
import android.view.View;

/** Home's info button opens the help screen. */
final class InfoButtonClickListener implements View.OnClickListener {
    private final HomeActivity activity;

    InfoButtonClickListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.startActivity(new Intent(activity, HelpActivity.class));
    }
}
