/*
 * Dismissing the "first name required" notice opens the name prompt again, so the two dialogs
 * alternate until a name is given.
 */
package com.renvifen.generic;

import android.content.DialogInterface;

/**
 * "First name required!" dismissed: asks for the name again.
 */
final class FirstNameRequiredListener implements DialogInterface.OnClickListener {
    private final InviteBonusRollsActivity activity;

    FirstNameRequiredListener(InviteBonusRollsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.confirmNameAndSend();
    }
}
