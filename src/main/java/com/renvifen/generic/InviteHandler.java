/*
 * Bound to the main looper. Each message's obj must be an ApiResponse, which goes to a new
 * InviteRequestCallback, so answers that come through the service get the same handling as a
 * direct callback.
 */
package com.renvifen.generic;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.renvifen.dice.api.ApiResponse;

/**
 * APIService's answers for the invite screen, taken as the invite answer.
 */
final class InviteHandler extends Handler {
    private final InviteBonusRollsActivity activity;

    InviteHandler(InviteBonusRollsActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        new InviteRequestCallback(activity).onResponse((ApiResponse) msg.obj);
    }
}
