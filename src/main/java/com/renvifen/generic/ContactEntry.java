package com.renvifen.generic;

/**
 * One row of the invite lists: an address-book contact or a Facebook friend. Lists of entries
 * sort by name, ignoring case.
 */
public class ContactEntry implements Comparable<ContactEntry> {
    String name;

    public ContactEntry(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public int compareTo(ContactEntry other) {
        return name.compareToIgnoreCase(other.name);
    }
}
