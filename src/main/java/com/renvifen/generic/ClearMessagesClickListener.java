package com.renvifen.generic;

import android.view.View;

/** The clear button: empties the chat here, in the store and on the server. */
final class ClearMessagesClickListener implements View.OnClickListener {
    private final MessagingActivity activity;

    ClearMessagesClickListener(MessagingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        MessagingActivity.clearMessages(activity);
    }
}
