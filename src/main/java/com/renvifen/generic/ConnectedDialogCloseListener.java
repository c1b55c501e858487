/*
 * Close on the Facebook-connected dialog only dismisses it and leaves the current tab as it is.
 * The OK listener also switches tabs.
 */
package com.renvifen.generic;

import android.app.Dialog;
import android.view.View;

/**
 * Closes the Facebook-connected dialog.
 */
final class ConnectedDialogCloseListener implements View.OnClickListener {
    private final InviteFriendsActivity activity;
    private final Dialog dialog;

    ConnectedDialogCloseListener(InviteFriendsActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
