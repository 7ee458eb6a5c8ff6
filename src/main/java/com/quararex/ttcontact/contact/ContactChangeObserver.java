/*
 * Watches contact data for changes and asks ContactTextEntityActivity to requery its contact
 * cursor, including for changes the app itself makes.
 */
package com.quararex.ttcontact.contact;

import android.database.ContentObserver;
import android.os.Handler;

final class ContactChangeObserver extends ContentObserver {
    private ContactTextEntityActivity activity;

    ContactChangeObserver(ContactTextEntityActivity activity, Handler handler) {
        super(handler);
        this.activity = activity;
    }

    @Override
    public final boolean deliverSelfNotifications() {
        return true;
    }

    @Override
    public final void onChange(boolean selfChange) {
        // Nothing happens when the cursor is missing or closed, or while the activity's resumed
        // flag is true.
        if (activity.contactCursor == null || activity.contactCursor.isClosed()
                || activity.resumed) {
            return;
        }
        ContactTextEntityActivity.requestRequery(activity);
    }
}
