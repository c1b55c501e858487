package com.renvifen.generic;

import android.view.View;

/** The load earlier button: fetches the messages before the earliest one shown. */
final class LoadEarlierClickListener implements View.OnClickListener {
    private final MessagingActivity activity;

    LoadEarlierClickListener(MessagingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        MessagingActivity.loadEarlierMessages(activity);
    }
}
