package com.renvifen.generic;

import android.content.DialogInterface;

import com.renvifen.dice.api.ApiRequest;

import java.util.List;

/**
 * A loading dialog cancelled: the requests still waiting for the service are dropped (the bonus-roll
 * invites, or the tutorial's random-opponent request).
 */
final class LoadingCancelListener implements DialogInterface.OnCancelListener {
    private final List<ApiRequest> waiting;

    LoadingCancelListener(InviteBonusRollsActivity activity) {
        waiting = activity.pendingRequests;
    }

    LoadingCancelListener(TutorialActivity activity) {
        waiting = activity.pendingRequests;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        waiting.clear();
    }
}
