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
        // the phone's SMS service, which SmsManager.divideMessage asks; the sending itself is Robolectric's shadow
        org.robolectric.shadows.ShadowServiceManager.addBinderService("isms", com.android.internal.telephony.ISms.class,
                (com.android.internal.telephony.ISms) java.lang.reflect.Proxy.newProxyInstance(StandIns.class.getClassLoader(),
                        new Class<?>[] { com.android.internal.telephony.ISms.class }, (proxy, method, args) ->
                        method.getName().equals("asBinder") ? new android.os.Binder() : method.getReturnType() == int.class ? 1
                        : method.getReturnType() == boolean.class ? false : null));
        Robolectric.setupContentProvider(com.quararex.stubs.SmsProviderStandIn.class, "sms");
        // the phone's SmsManager outlives a test: forget the messages an earlier test sent
        org.robolectric.Shadows.shadowOf(android.telephony.SmsManager.getDefault()).clearLastSentTextMessageParams();
        try {
            com.quararex.stubs.AppServer.start();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        com.quararex.stubs.AppServer.reset();
        try {
            com.quararex.stubs.PushServer.start();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        try {
            com.quararex.stubs.SignInServer.start();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        try {
            com.quararex.stubs.CellTowerServer.start();
            com.quararex.stubs.LocationServer.start();
            com.quararex.stubs.RecommendServer.start();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
