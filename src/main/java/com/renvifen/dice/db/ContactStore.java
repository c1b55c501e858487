/*
 * SQLite record of invited contacts, keyed by phone number so each number is kept once, whatever
 * its name or contact id. addContact writes a row, and getContacts reads every row back as Contact
 * objects sorted by name.
 */
package com.renvifen.dice.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.renvifen.generic.Contact;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone contacts already invited for bonus rolls, one row a phone number, in the "contacts"
 * database.
 */
public class ContactStore extends SQLiteOpenHelper {

    public ContactStore(Context context) {
        super(context, "contacts", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The primary key on phone_number makes a repeat invite of the same number a no-op in
        // addContact.
        db.execSQL("CREATE TABLE invited (phone_number TEXT PRIMARY KEY, name TEXT, contact_id INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Keeps a contact as invited; one already kept stays as it is. */
    public void addContact(Contact contact) {
        ContentValues values = new ContentValues();
        values.put("phone_number", contact.getPhoneNumber());
        values.put("name", contact.getName());
        values.put("contact_id", contact.getContactId());
        // CONFLICT_IGNORE keeps the first name and contact id stored for a number; a later contact
        // with the same number changes nothing.
        getWritableDatabase().insertWithOnConflict("invited", null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public List<Contact> getContacts() {
        List<Contact> contacts = new ArrayList<Contact>();
        Cursor cursor = getReadableDatabase().query("invited", new String[] {"name", "phone_number", "contact_id"},
                null, null, null, null, "name");
        while (cursor.moveToNext()) {
            // The column indexes follow the projection above: name, phone number, contact id.
            contacts.add(new Contact(cursor.getString(0), cursor.getString(1), cursor.getLong(2)));
        }
        cursor.close();
        return contacts;
    }
}
