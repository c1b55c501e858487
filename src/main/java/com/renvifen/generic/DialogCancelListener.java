package com.renvifen.generic;

import android.content.DialogInterface;

/** Board part, placeholder until the board's issue fills it in. */
final class DialogCancelListener implements DialogInterface.OnCancelListener {
    private final GameboardActivity activity;

    DialogCancelListener(GameboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }
}
