package com.renvifen.generic;

import android.content.DialogInterface;

/**
 * Cancelling the loading dialog drops the requests still waiting for the service.
 */
final class InviteProgressCancelListener implements DialogInterface.OnCancelListener {
    private final InviteFriendsActivity activity;

    InviteProgressCancelListener(InviteFriendsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.pendingRequests.clear();
    }
}
