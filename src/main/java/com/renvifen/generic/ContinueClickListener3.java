package com.renvifen.generic;

import android.view.View;

/**
 * Continue, on the rolls-received overlay: leaves the invite screen.
 */
final class ContinueClickListener3 implements View.OnClickListener {
    private final InviteBonusRollsActivity activity;

    ContinueClickListener3(InviteBonusRollsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onBackPressed();
    }
}
