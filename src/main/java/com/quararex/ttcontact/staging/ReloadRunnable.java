/*
 * Runnable that reloads contacts and then invites on the activity.
 */
package com.quararex.ttcontact.staging;

final class ReloadRunnable implements Runnable {
    private TTContactActivity activity;

    ReloadRunnable(TTContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.loadContacts();
        activity.loadInvites();
    }
}
