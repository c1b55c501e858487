package com.renvifen.generic;

import android.preference.Preference;

/**
 * Sends a new password to the server (PreferencesActivity.changePassword); the field keeps it only
 * once the server has taken it (PasswordChangeCallback).
 */
final class PasswordChangeListener implements Preference.OnPreferenceChangeListener {
    private final PreferencesActivity activity;

    PasswordChangeListener(PreferencesActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        PreferencesActivity.changePassword(activity, (String) newValue);
        return false;
    }
}
