package com.renvifen.generic;

import android.os.Bundle;
import android.preference.EditTextPreference;
import android.widget.Toast;

import com.renvifen.dice.api.ApiCallback;
import com.renvifen.dice.api.ApiResponse;

/**
 * The server's answer to a password change: taken, the password field keeps the submitted value
 * (under Password); refused, the reason is shown.
 */
final class PasswordChangeCallback implements ApiCallback {
    private final PreferencesActivity activity;
    private final Bundle bundle;

    PasswordChangeCallback(PreferencesActivity activity, Bundle bundle) {
        this.activity = activity;
        this.bundle = bundle;
    }

    @Override
    public void onResponse(ApiResponse response) {
        PreferencesActivity.hideProgressDialog(activity);
        if (!response.isSuccess()) {
            PreferencesActivity.showAlert(activity, response.getError());
            return;
        }
        ((EditTextPreference) activity.findPreference("Password")).setText(bundle.getString("Password"));
        Toast.makeText(activity, "Password changed", Toast.LENGTH_SHORT).show();
    }
}
