/*
 * OK on the Facebook-connected dialog dismisses it and then selects tab 0 of the invite screen.
 */
package com.renvifen.generic;

import android.app.Dialog;
import android.view.View;

/**
 * Closes the Facebook-connected dialog onto the Facebook friends tab.
 */
final class ConnectedDialogOkListener implements View.OnClickListener {
    private final InviteFriendsActivity activity;
    private final Dialog dialog;

    ConnectedDialogOkListener(InviteFriendsActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        // Tab 0 is taken to be the Facebook friends tab, so reordering the tabs would change where
        // this lands.
        activity.tabHost.setCurrentTab(0);
    }
}
