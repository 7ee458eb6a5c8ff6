package com.quararex.ttcontact;

import static org.robolectric.Shadows.shadowOf;

import android.os.Binder;
import android.os.StrictMode;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.SmsManager;

import androidx.core.content.FileProvider;

import com.android.internal.telephony.ISms;
import com.quararex.stubs.AppServer;
import com.quararex.stubs.CellTowerServer;
import com.quararex.stubs.ContactsProviderStandIn;
import com.quararex.stubs.LocationServer;
import com.quararex.stubs.PushServer;
import com.quararex.stubs.RecommendServer;
import com.quararex.stubs.SignInServer;
import com.quararex.stubs.SmsProviderStandIn;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.lang.reflect.Proxy;

/**
 * The host's part, shared by the tests and the start: registers the stand-in providers and starts the
 * stand-in servers under stubs/ (each is named in the README).
 */
public final class StandIns {

    private StandIns() {
    }

    /** As the phone does for an app that targets API 24 or later: a file:// URI handed to another app throws. */
    public static void fileUrisThrow() {
        ReflectionHelpers.callStaticMethod(StrictMode.class, "enableDeathOnFileUriExposure");
    }

    /** Call at the start of each test (or of the start), inside Robolectric's sandbox. */
    public static void setUp() {
        Robolectric.setupContentProvider(ContactsProviderStandIn.class, "com.android.contacts;call_log");
        Robolectric.setupContentProvider(SmsProviderStandIn.class, "sms");
        // the phone's SMS service, which SmsManager.divideMessage asks; the sending itself is Robolectric's shadow
        ShadowServiceManager.addBinderService("isms", ISms.class, (ISms) Proxy.newProxyInstance(
                StandIns.class.getClassLoader(), new Class<?>[] { ISms.class }, (proxy, method, args) ->
                        method.getName().equals("asBinder") ? new Binder() : method.getReturnType() == int.class ? 1
                        : method.getReturnType() == boolean.class ? false : null));
        // the phone's SmsManager outlives a test: forget the messages an earlier test sent
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
        // each test is a new process: support-v4's LocalBroadcastManager (app code, which Robolectric does not
        // reset) forgets the receivers of an earlier test's screens
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        // and androidx's FileProvider its cached roots (each test's files are in folders of its own); the phone's
        // file-URI rule is off until a test calls fileUrisThrow
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
        try {
            AppServer.start();
            AppServer.reset();
            PushServer.start();
            SignInServer.start();
            CellTowerServer.start();
            LocationServer.start();
            RecommendServer.start();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
