/*
 * Rebuilds the selection from scratch and checks every contact the adapter enables. It then shows
 * progress and reuses SendClickListener's send path with the same view.
 */
package com.renvifen.generic;

import android.view.View;

/**
 * Invite all: chooses every contact not yet invited and sends the invites.
 */
final class InviteAllClickListener implements View.OnClickListener {
    private final InviteBonusRollsActivity activity;

    InviteAllClickListener(InviteBonusRollsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Cleared first, so contacts picked by hand earlier are neither kept nor sent twice.
        activity.selectedContacts.clear();
        // The list's positions count header rows while the adapter's do not, so contact i is
        // checked at i + headers; with one header, contact 0 is checked at position 1.
        int headers = activity.contactList.getHeaderViewsCount();
        for (int i = 0; i < activity.contacts.size(); i++) {
            boolean choose = activity.contactAdapter.isEnabled(i);
            activity.contactList.setItemChecked(i + headers, choose);
            if (choose) {
                activity.selectedContacts.add((Contact) activity.contacts.get(i));
            }
        }
        ContactItemClickListener.showProgress(activity);
        new SendClickListener(activity).onClick(view);
    }
}
