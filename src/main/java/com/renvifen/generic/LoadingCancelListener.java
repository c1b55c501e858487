package com.renvifen.generic;

import android.content.DialogInterface;

/**
 * The loading dialog cancelled: invites still waiting for the service are dropped.
 */
final class LoadingCancelListener implements DialogInterface.OnCancelListener {
    private final InviteBonusRollsActivity activity;

    LoadingCancelListener(InviteBonusRollsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.pendingRequests.clear();
    }
}
