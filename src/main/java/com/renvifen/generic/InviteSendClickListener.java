/*
 * Gathers the checked address-book contacts into smsContacts, then hands the invite_sms text to
 * sendSms for them.
 */
package com.renvifen.generic;

import android.util.SparseBooleanArray;
import android.view.View;

import com.renvifen.dice.R;

/**
 * Sends the SMS invite to the address-book contacts that are checked.
 */
final class InviteSendClickListener implements View.OnClickListener {
    private final InviteFriendsActivity activity;

    InviteSendClickListener(InviteFriendsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The checked array also keeps positions that were checked and then unchecked, valued
        // false, so only true entries count. Keys are list positions, used directly as
        // phoneContacts indexes.
        SparseBooleanArray checked = activity.phoneContactList.getCheckedItemPositions();
        // Cleared first so a second tap does not add the same contacts twice.
        activity.smsContacts.clear();
        for (int i = 0; i < checked.size(); i++) {
            if (checked.valueAt(i)) {
                activity.smsContacts.add((Contact) activity.phoneContacts.get(checked.keyAt(i)));
            }
        }
        InviteFriendsActivity.sendSms(activity, activity.getString(R.string.invite_sms));
    }
}
