/*
 * Fills Android's multiple-choice rows from the contact list. On every call it checks the
 * activity's invitedContacts, so a contact already invited is shown as disabled.
 */
package com.renvifen.generic;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * The phone contacts, one checkable row each (name and number); a contact already invited shows
 * as such and cannot be chosen.
 */
final class ContactAdapter extends ArrayAdapter<ContactEntry> {
    private final InviteBonusRollsActivity activity;

    ContactAdapter(Context context, InviteBonusRollsActivity activity, List<ContactEntry> contacts) {
        super(context, android.R.layout.simple_list_item_multiple_choice, contacts);
        this.activity = activity;
    }

    @Override
    public boolean isEnabled(int position) {
        // Contacts are equal when their phone numbers are, so a row counts as invited when any
        // invited entry has the same number.
        return !activity.invitedContacts.contains(getItem(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) super.getView(position, convertView, parent);
        Contact contact = (Contact) getItem(position);
        // The stock row is reused for its check box and only its text is replaced: the name, a
        // newline, the number, then " (invited)" when the row is disabled. Every item must be a
        // Contact, or the cast fails.
        row.setText(contact.getName() + "\n" + contact.getPhoneNumber() + (isEnabled(position) ? "" : " (invited)"));
        row.setEnabled(isEnabled(position));
        return row;
    }
}
