/*
 * Lists contacts in the platform's multiple-choice row, so each row carries a checkbox the list
 * can tick; getView lets ArrayAdapter build or reuse the row and then overwrites its text with the
 * name, two spaces and the phone number.
 */
package com.renvifen.generic.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.renvifen.generic.Contact;
import com.renvifen.generic.ContactEntry;

import java.util.List;

/**
 * Checkable rows of address-book contacts: name and number.
 */
public class PhoneContactAdapter extends ArrayAdapter<ContactEntry> {

    public PhoneContactAdapter(Context context, List<ContactEntry> contacts) {
        super(context, android.R.layout.simple_list_item_multiple_choice, contacts);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) super.getView(position, convertView, parent);
        // Each item must be a Contact, or the cast throws.
        Contact contact = (Contact) getItem(position);
        row.setText(contact.getName() + "  " + contact.getPhoneNumber());
        return row;
    }
}
