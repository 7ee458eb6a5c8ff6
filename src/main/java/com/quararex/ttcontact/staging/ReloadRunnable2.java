/*
 * Runnable that calls reloadData on the settings fragment when it runs, on whatever thread
 * executes it.
 */
package com.quararex.ttcontact.staging;

final class ReloadRunnable2 implements Runnable {
    private SettingsFragment host;

    ReloadRunnable2(final SettingsFragment owner) {
        this.host = owner;
    }

    @Override
    public final void run() {
        this.host.reloadData();
    }
}
