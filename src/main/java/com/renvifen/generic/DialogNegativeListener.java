package com.renvifen.generic;

import android.content.DialogInterface;

/** Board part, placeholder until the board's issue fills it in. */
final class DialogNegativeListener implements DialogInterface.OnClickListener {
    private final GameboardActivity activity;
    private final DialogType dialogType;

    DialogNegativeListener(GameboardActivity activity, DialogType dialogType) {
        this.activity = activity;
        this.dialogType = dialogType;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
