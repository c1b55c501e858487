package com.renvifen.generic;

import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.widget.EditText;

/**
 * The first-name prompt's Ok: a name given is stored (FirstName) and the invites are sent; none
 * given, the user is told one is required.
 */
final class FirstNameListener implements DialogInterface.OnClickListener {
    private final InviteBonusRollsActivity activity;
    private final EditText nameText;

    FirstNameListener(InviteBonusRollsActivity activity, EditText nameText) {
        this.activity = activity;
        this.nameText = nameText;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String name = nameText.getText().toString().trim();
        if (name.length() == 0) {
            activity.showFirstNameRequired();
            return;
        }
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("FirstName", name).commit();
        activity.firstName = name;
        activity.sendInvites();
    }
}
