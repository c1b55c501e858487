package com.renvifen.generic;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the phone rows (name, number, contact id) off the main thread, one entry a number, then
 * lists them on the screen; those already invited are kept in invitedContacts, which the list
 * shows as invited. The invite-all button tells the bonus rolls inviting the rest would bring.
 */
final class ContactLoader implements Runnable {
    private final InviteBonusRollsActivity activity;
    private final Cursor phones;
    private final List<Contact> alreadyInvited;

    ContactLoader(InviteBonusRollsActivity activity, Cursor phones, List<Contact> alreadyInvited) {
        this.activity = activity;
        this.phones = phones;
        this.alreadyInvited = alreadyInvited;
    }

    @Override
    public void run() {
        final List<Contact> loaded = new ArrayList<Contact>();
        final List<Contact> invited = new ArrayList<Contact>();
        while (phones != null && phones.moveToNext()) {
            Contact contact = new Contact(phones.getString(0), phones.getString(1), phones.getLong(2));
            if (contact.getPhoneNumber() != null && !loaded.contains(contact)) {
                loaded.add(contact);
                if (alreadyInvited.contains(contact)) {
                    invited.add(contact);
                }
            }
        }
        if (phones != null) {
            phones.close();
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.contacts.addAll(loaded);
                activity.invitedContacts.addAll(invited);
                activity.contactAdapter.notifyDataSetChanged();
                int bonusRolls = activity.getPossibleBonusRolls();
                if (bonusRolls > 0) {
                    activity.inviteAllButton.setText("Invite all: " + bonusRolls + " bonus rolls");
                }
            }
        });
    }
}
