package com.renvifen.generic;

import android.content.Intent;
import android.preference.Preference;

/**
 * Opens an image chooser; the chosen picture comes back to onActivityResult as request 10.
 */
final class PictureClickListener implements Preference.OnPreferenceClickListener {
    private final PreferencesActivity activity;

    PictureClickListener(PreferencesActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        activity.startActivityForResult(Intent.createChooser(intent, "Choose a picture"), 10);
        // Returning true reports the click as handled.
        return true;
    }
}
