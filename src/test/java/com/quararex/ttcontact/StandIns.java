package com.quararex.ttcontact;

/**
 * The host's part, shared by the tests and the start: registers the stand-in providers and starts the
 * stand-in servers under stubs/ (each is named in the README).
 */
public final class StandIns {

    private StandIns() {
    }

    /** Call at the start of each test (or of the start), inside Robolectric's sandbox. */
    public static void setUp() {
    }
}
