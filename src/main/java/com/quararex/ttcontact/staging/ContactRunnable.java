/*
 * Runnable that dials the dialer fragment's quickDialValue through ContactUtils with the
 * fragment's context; both fields are read when run executes, not when it is built.
 */
package com.quararex.ttcontact.staging;

import com.quararex.ttcontact.contact.ContactUtils;

final class ContactRunnable implements Runnable {
    private DialerFragment owner;

    ContactRunnable(final DialerFragment dialerFragment) {
        this.owner = dialerFragment;
    }

    @Override
    public final void run() {
        ContactUtils.callNumber(this.owner.context, this.owner.quickDialValue);
    }
}
