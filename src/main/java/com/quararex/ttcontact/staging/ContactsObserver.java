/*
 * Content observer that asks the owning handler's dialer fragment to run queryContacts again on
 * each change notification.
 */
package com.quararex.ttcontact.staging;

import android.database.ContentObserver;

final class ContactsObserver extends ContentObserver {
    private ContactQueryHandler owner;

    ContactsObserver(ContactQueryHandler handler) {
        // A null handler means onChange is not posted to any Looper's queue.
        super(null);
        owner = handler;
    }

    @Override
    public void onChange(boolean selfChange) {
        owner.dialerFragment.queryContacts();
    }
}
