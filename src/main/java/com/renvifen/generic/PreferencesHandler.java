package com.renvifen.generic;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.renvifen.dice.api.ApiResponse;

/**
 * Takes the answers to the screen's name, email and picture changes (each answered with the user)
 * from APIService: hides the progress dialog and shows and stores the user as the profile is.
 */
final class PreferencesHandler extends Handler {
    private final PreferencesActivity activity;

    PreferencesHandler(PreferencesActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        PreferencesActivity.hideProgressDialog(activity);
        new UserProfileCallback(activity).onResponse((ApiResponse) msg.obj);
    }
}
