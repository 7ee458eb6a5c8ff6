package com.quararex.ttcontact;

import com.quararex.stubs.ContactsProviderStandIn;

import org.robolectric.Robolectric;

/**
 * The host's part, shared by the tests and the start: registers the stand-in providers and starts the
 * stand-in servers under stubs/ (each is named in the README).
 */
public final class StandIns {

    private StandIns() {
    }

    /** Call at the start of each test (or of the start), inside Robolectric's sandbox. */
    public static void setUp() {
        Robolectric.setupContentProvider(ContactsProviderStandIn.class, "com.android.contacts;call_log");
        try {
            com.quararex.stubs.AppServer.start();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        com.quararex.stubs.AppServer.reset();
        try {
            com.quararex.stubs.SignInServer.start();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        try {
            com.quararex.stubs.CellTowerServer.start();
            com.quararex.stubs.LocationServer.start();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
