/*
 * Starts PreferencesActivity without finishing HomeActivity, so back from the preferences returns
 * to home.
 */
package com.renvifen.generic;

import android.content.Intent;
import android.view.View;

/** Home's settings button opens the preferences. */
final class SettingsClickListener implements View.OnClickListener {
    private final HomeActivity activity;

    SettingsClickListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.startActivity(new Intent(activity, PreferencesActivity.class));
    }
}
