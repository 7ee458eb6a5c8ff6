package com.quararex.ttcontact.staging;

/**
 * Posted by the update check when a newer version exists: shows the update dialog.
 */
final class UpdateAvailableRunnable implements Runnable {
    private SettingsFragment host;

    UpdateAvailableRunnable(final SettingsFragment owner) {
        this.host = owner;
    }

    @Override
    public final void run() {
        SettingsFragment.showUpdateDialog(this.host);
    }
}
