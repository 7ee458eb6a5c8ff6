package com.quararex.ttcontact.staging;

/**
 * Deferred call that reloads the flick data of the settings screen.
 */
final class RefreshRunnable implements Runnable {
    private SettingsFragment host;

    RefreshRunnable(final SettingsFragment owner) {
        this.host = owner;
    }

    @Override
    public final void run() {
        this.host.reloadDummyFlickData();
    }
}
