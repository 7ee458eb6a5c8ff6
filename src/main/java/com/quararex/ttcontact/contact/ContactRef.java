/*
 * Groups a contact id, a kind code and a list position; only the position is readable.
 */
package com.quararex.ttcontact.contact;

final class ContactRef {
    private long contactId;
    private int kind;
    int position;

    ContactRef(long contactId, int kind, int position) {
        this.contactId = contactId;
        this.kind = kind;
        this.position = position;
    }
}
