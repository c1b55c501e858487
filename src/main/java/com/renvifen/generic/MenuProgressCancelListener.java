package com.renvifen.generic;

import android.content.DialogInterface;

/** Cancelling the menu's progress drops the requests still waiting for the service. */
final class MenuProgressCancelListener implements DialogInterface.OnCancelListener {
    private final MenuActivity activity;

    MenuProgressCancelListener(MenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.pendingRequests.clear();
    }
}
