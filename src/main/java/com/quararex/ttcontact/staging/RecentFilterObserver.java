/*
 * Observes data changes and reruns the call-log query that matches the currently checked filter
 * button.
 */
package com.quararex.ttcontact.staging;

import android.database.ContentObserver;

import com.quararex.ttcontact.R;

final class RecentFilterObserver extends ContentObserver {
    private ContactQueryHandler owner;

    RecentFilterObserver(ContactQueryHandler handler) {
        super(null);
        owner = handler;
    }

    @Override
    public void onChange(boolean selfChange) {
        // When no button is checked the id matches no case, so nothing is queried.
        int id  = owner.dialerFragment.filterGroup.getCheckedRadioButtonId();
        switch(id){
            case R.id.check_recent_all:{
                owner.dialerFragment.queryCallLog();
                break;
            }
            case R.id.check_recent_out: {
                owner.dialerFragment.queryOutgoingCalls();
                break;
            }
            case R.id.check_recent_in: {
                owner.dialerFragment.queryIncomingCalls();
                break;
            }
            case R.id.check_recent_missed: {
                owner.dialerFragment.queryMissedCalls();
                break;
            }
        }
    }
}
