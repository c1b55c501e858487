package com.renvifen.generic;

import android.view.View;

/**
 * Continue, on the rolls-received overlay: leaves the invite screen.
 */
final class RollsReceivedContinueClickListener implements View.OnClickListener {
    private final InviteBonusRollsActivity activity;

    RollsReceivedContinueClickListener(InviteBonusRollsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onBackPressed();
    }
}
