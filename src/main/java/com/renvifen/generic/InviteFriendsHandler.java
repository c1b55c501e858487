/*
 * Bound to the main looper, so it can touch views whichever thread posts the answer. Each
 * message's obj must be an ApiResponse, or the cast fails.
 */
package com.renvifen.generic;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.renvifen.dice.api.ApiResponse;

/**
 * Answers to requests sent without a callback: the spinner goes, a failure is shown.
 */
final class InviteFriendsHandler extends Handler {
    private final InviteFriendsActivity activity;

    InviteFriendsHandler(InviteFriendsActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        ApiResponse response = (ApiResponse) msg.obj;
        // The spinner is hidden on every answer, success or not; a success needs nothing more
        // here.
        activity.hideProgress();
        if (!response.isSuccess()) {
            Toast.makeText(activity, response.getError(), Toast.LENGTH_LONG).show();
        }
    }
}
