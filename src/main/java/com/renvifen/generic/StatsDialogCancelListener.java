/*
 * Goes through onBackPressed, so cancelling the dialog takes the user out rather than leaving a
 * screen with no stats.
 */
package com.renvifen.generic;

import android.content.DialogInterface;

/**
 * Cancelling the loading dialog leaves the stats.
 */
final class StatsDialogCancelListener implements DialogInterface.OnCancelListener {
    private final StatsActivity activity;

    StatsDialogCancelListener(StatsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.onBackPressed();
    }
}
