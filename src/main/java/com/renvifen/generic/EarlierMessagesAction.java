package com.renvifen.generic;

import com.renvifen.dice.api.ApiCallback;
import com.renvifen.dice.api.ApiResponse;
import com.renvifen.dice.data.Message;

import java.util.List;

/** The messages before the earliest one shown go on top; when there are none, load earlier is disabled. */
final class EarlierMessagesAction implements ApiCallback {
    private final MessagingActivity activity;

    EarlierMessagesAction(MessagingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(ApiResponse response) {
        List<Message> messages = NewMessagesAction.read(activity, response);
        if (messages == null) {
            return;
        }
        if (messages.isEmpty()) {
            activity.disableLoadEarlier();
        } else {
            activity.messages.addAll(0, messages);
            activity.messageAdapter.notifyDataSetChanged();
        }
    }
}
