/*
 * Content observer that re-runs the dialer's contact query through DialerActivity.queryContacts
 * whenever the observed contacts data changes.
 */
package com.quararex.ttcontact.dialer;

import android.database.ContentObserver;

final class DialerContactObserver extends ContentObserver {

    private final DialerActivity activity;
    
    private DialerQueryHandler owner;
    
    DialerContactObserver(DialerQueryHandler theHandler,
            DialerActivity activity) {
        super(null);
        this.owner = theHandler;
        this.activity = activity;
    }
    
    @Override
    public final void onChange(boolean selfChange) {
        activity.queryContacts();
    }
}
