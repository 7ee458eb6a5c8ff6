/*
 * Keeps a reference to a SettingsHandler; running it does nothing.
 */
package com.quararex.ttcontact.settings;

final class EmptyRunnable implements Runnable {

    private SettingsHandler handler;

    EmptyRunnable(SettingsHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {

    }

}
