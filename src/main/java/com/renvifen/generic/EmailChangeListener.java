package com.renvifen.generic;

import android.net.Uri;
import android.preference.Preference;

import com.renvifen.dice.api.ApiRequest;

/**
 * Sends a new email address to the server. The field keeps it only once the server has taken it
 * (PreferencesHandler), so a refused address is not stored.
 */
final class EmailChangeListener implements Preference.OnPreferenceChangeListener {
    private final PreferencesActivity activity;

    EmailChangeListener(PreferencesActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        activity.enqueueRequest(new ApiRequest("put", "/v2/users/" + activity.session.getUserId() + "/",
                "Email=" + Uri.encode((String) newValue), activity.session));
        return false;
    }
}
