package com.renvifen.generic;

/**
 * An address-book phone number (a ContactsContract Phone row): display name, number and the
 * contact it belongs to. Two contacts are the same when their numbers are.
 */
public class Contact extends ContactEntry {
    String phoneNumber;
    long contactId;

    public Contact(String name, String phoneNumber, long contactId) {
        super(name);
        this.phoneNumber = phoneNumber;
        this.contactId = contactId;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public long getContactId() {
        return contactId;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Contact && phoneNumber.equals(((Contact) o).phoneNumber);
    }

    @Override
    public int hashCode() {
        return phoneNumber.hashCode();
    }
}
