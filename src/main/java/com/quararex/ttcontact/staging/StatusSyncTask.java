package com.quararex.ttcontact.staging;

import com.quararex.ttcontact.utils.WeakAsyncTask;

/**
 * Fetches the contacts' status from the server and writes it into their profile rows.
 */
final class StatusSyncTask extends WeakAsyncTask<Void> {

    StatusSyncTask(ContactListFragment fragment) {
        super(fragment);
    }

    @Override
    protected final Object runInBackground(Object target, Object... params) {
        return ContactListFragment.syncContactStatus((ContactListFragment) target);
    }
}
