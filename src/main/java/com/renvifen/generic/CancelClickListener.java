/*
 * Cancel on the invite screen behaves like the back key, so the screen is left through the
 * activity's own back handling.
 */
package com.renvifen.generic;

import android.view.View;

/**
 * Cancel: leaves the invite screen.
 */
final class CancelClickListener implements View.OnClickListener {
    private final InviteBonusRollsActivity activity;

    CancelClickListener(InviteBonusRollsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onBackPressed();
    }
}
