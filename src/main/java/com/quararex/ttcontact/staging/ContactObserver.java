/*
 * Content observer that reloads the contact list of its owning fragment on each change
 * notification, delivered on the handler given at construction, whatever selfChange says.
 */
package com.quararex.ttcontact.staging;

import android.database.ContentObserver;
import android.os.Handler;

final class ContactObserver extends ContentObserver {
    private ContactListFragment owner;

    ContactObserver(final ContactListFragment owner, final Handler handler) {
        super(handler);
        this.owner = owner;
    }

    @Override
    public final void onChange(final boolean selfChange) {
        this.owner.reloadContacts();
    }
}
