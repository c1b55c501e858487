package com.renvifen.generic;

import android.content.pm.PackageManager;
import android.view.View;
import android.widget.Toast;

/**
 * Send: with contacts chosen, the invites go out signed with the stored first name (asked for
 * when there is none), as SMS from this phone when it has telephony, else through the server.
 */
final class SendClickListener implements View.OnClickListener {
    private final InviteBonusRollsActivity activity;

    SendClickListener(InviteBonusRollsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.selectedContacts.isEmpty()) {
            Toast.makeText(activity, "Choose the contacts to invite", Toast.LENGTH_SHORT).show();
            return;
        }
        activity.sendAsSms = activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
        activity.firstName = new UserPrefs(activity).getFirstName();
        activity.confirmNameAndSend();
    }
}
