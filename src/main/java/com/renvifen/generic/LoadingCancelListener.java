package com.renvifen.generic;

import android.content.DialogInterface;

/**
 * Cancelling the tutorial's loading dialog drops the requests still waiting for the service.
 */
final class LoadingCancelListener implements DialogInterface.OnCancelListener {
    private final TutorialActivity activity;

    LoadingCancelListener(TutorialActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.pendingMatches.clear();
    }
}
