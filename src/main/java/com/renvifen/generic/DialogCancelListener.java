package com.renvifen.generic;

import android.content.DialogInterface;

/** Cancelling the loading dialog before any game is in place leaves the board. */
final class DialogCancelListener implements DialogInterface.OnCancelListener {
    private final GameboardActivity activity;

    DialogCancelListener(GameboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (!activity.gameLoaded) {
            activity.finish();
        }
    }
}
