package com.renvifen.generic;

import android.os.Handler;
import android.os.Message;

import com.renvifen.dice.api.ApiResponse;

import java.util.List;

/**
 * The chat's answers without an action of their own (obj: the ApiResponse): a posted message is
 * shown at the end and stored; a clear needs nothing more; a failure is shown to the user.
 */
final class MessagingHandler extends Handler {
    private final MessagingActivity activity;

    MessagingHandler(MessagingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        MessagingActivity.hideProgress(activity);
        ApiResponse response = (ApiResponse) msg.obj;
        if ("post".equals(response.getRequest().getMethod()) || !response.isSuccess()) {
            new NewMessagesAction(activity).onResponse(response);
        }
    }
}
