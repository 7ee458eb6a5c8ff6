package com.quararex.ttcontact.staging;

/**
 * Worker-thread body of the settings screen's manual update check.
 */
final class RefreshRunnable implements Runnable {
    private SettingsFragment host;

    RefreshRunnable(final SettingsFragment owner) {
        this.host = owner;
    }

    @Override
    public final void run() {
        SettingsFragment.checkForUpdate(this.host);
    }
}
