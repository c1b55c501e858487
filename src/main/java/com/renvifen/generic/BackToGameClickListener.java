package com.renvifen.generic;

import android.view.View;

/** The back to game button: leaves the chat for the board, as the back key does. */
final class BackToGameClickListener implements View.OnClickListener {
    private final MessagingActivity activity;

    BackToGameClickListener(MessagingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
