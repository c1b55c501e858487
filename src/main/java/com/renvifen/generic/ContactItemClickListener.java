package com.renvifen.generic;

import android.view.View;
import android.widget.AdapterView;

/**
 * A contact row tapped: it joins or leaves the chosen contacts, and the ten invite slots, the
 * progress and the encouragement show how many are chosen.
 */
final class ContactItemClickListener implements AdapterView.OnItemClickListener {
    private final InviteBonusRollsActivity activity;

    ContactItemClickListener(InviteBonusRollsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int index = position - activity.contactList.getHeaderViewsCount();
        if (index < 0) {
            return;
        }
        Contact contact = (Contact) activity.contacts.get(index);
        activity.selectedContacts.remove(contact);
        if (activity.contactList.isItemChecked(position)) {
            activity.selectedContacts.add(contact);
        }
        showProgress(activity);
    }

    /** Fills the invite slots with the chosen names, and progress and encouragement with their count. */
    static void showProgress(InviteBonusRollsActivity activity) {
        int count = Math.min(activity.getCheckedCount(), activity.inviteTexts.length);
        for (int i = 0; i < activity.inviteTexts.length; i++) {
            activity.inviteTexts[i].setText(i < activity.selectedContacts.size() ? activity.selectedContacts.get(i).getName() : "");
        }
        activity.inviteProgress.setProgress(count);
        activity.encourageText.setText(activity.encouragementMessages[count]);
    }
}
