package com.renvifen.generic;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the address-book phone rows (name, number, contact id) off the main thread, then lists
 * them on it and counts the contacts as loaded. No cursor (no contacts provider) lists none.
 */
final class AppendContactsToListRunnable implements Runnable {
    private final InviteFriendsActivity activity;
    private final Cursor cursor;

    AppendContactsToListRunnable(InviteFriendsActivity activity, Cursor cursor) {
        this.activity = activity;
        this.cursor = cursor;
    }

    @Override
    public void run() {
        final List<Contact> contacts = new ArrayList<Contact>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                contacts.add(new Contact(cursor.getString(0), cursor.getString(1), cursor.getLong(2)));
            }
            cursor.close();
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.phoneContacts.addAll(contacts);
                activity.phoneContactAdapter.notifyDataSetChanged();
                InviteFriendsActivity.markContactsLoaded(activity);
                activity.refreshLists();
            }
        });
    }
}
