package com.renvifen.generic;

import android.view.View;

/** The menu button: fetches all of the game's messages again. */
final class MessagingMenuClickListener implements View.OnClickListener {
    private final MessagingActivity activity;

    MessagingMenuClickListener(MessagingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        MessagingActivity.reloadMessages(activity);
    }
}
