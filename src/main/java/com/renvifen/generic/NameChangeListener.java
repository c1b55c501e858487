package com.renvifen.generic;

import android.net.Uri;
import android.preference.Preference;

import com.renvifen.dice.api.ApiRequest;

/**
 * Sends a new username to the server. The field keeps it only once the server has taken it
 * (PreferencesHandler), so a refused name is not stored.
 */
final class NameChangeListener implements Preference.OnPreferenceChangeListener {
    private final PreferencesActivity activity;

    NameChangeListener(PreferencesActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        activity.enqueueRequest(new ApiRequest("put", "/v2/users/" + activity.session.getUserId() + "/",
                "Name=" + Uri.encode((String) newValue), activity.session));
        return false;
    }
}
