/*
 * Content observer that, when the observed data changes, re-runs the dialer's call-log query for
 * the recent-calls filter radio button that is currently checked.
 */
package com.quararex.ttcontact.dialer;

import android.database.ContentObserver;

import com.quararex.ttcontact.R;

final class CallLogTypeObserver extends ContentObserver {

    private final DialerActivity activity;
    
    private DialerQueryHandler owner;
    
    CallLogTypeObserver(DialerQueryHandler owner, DialerActivity context) {
        // A null handler means onChange is called directly on the notifying thread rather than
        // posted to a Handler.
        super(null);
        this.owner = owner;
        this.activity = context;
    }

    @Override
    public final void onChange(boolean selfChange) {
        // An unmatched id, including -1 when no button is checked, runs no query.
        switch (activity.recentFilter.getCheckedRadioButtonId()) {
        case R.id.check_recent_all:
            activity.queryCallLog();
            break;
        case R.id.check_recent_out:
            activity.queryOutgoingCalls();
            break;
        case R.id.check_recent_in:
            activity.queryIncomingCalls();
            break;
        case R.id.check_recent_missed:
            activity.queryMissedCalls();
            break;
        }
    }
    
}
