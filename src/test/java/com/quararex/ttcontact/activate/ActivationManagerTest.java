package com.quararex.ttcontact.activate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.quararex.stubs.SignInServer;
import com.quararex.ttcontact.StandIns;
import com.quararex.woa.AccountStorage;
import com.quararex.woa.RateLimiter;
import com.quararex.woa.openapi.OpenApi;
import com.quararex.woa.openapi.callback.StatusCallbackEx;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowTelephonyManager;

/** The carrier sign-in (woa SDK) as the app drives it through ActivationManager, on SignInServer. */
@RunWith(RobolectricTestRunner.class)
public class ActivationManagerTest {

    static final String IMSI = "460001234567890";
    public static final String PHONE = "13800138000";

    private Activity activity;

    /** A ready China Mobile SIM whose number is PHONE. */
    public static void insertSim() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ShadowTelephonyManager tm = shadowOf(app.getSystemService(TelephonyManager.class));
        tm.setSimState(TelephonyManager.SIM_STATE_READY);
        tm.setSubscriberId(IMSI);
        tm.setSimOperator("46000");
        tm.setNetworkOperator("46000");
        tm.setSimCountryIso("cn");
        tm.setLine1Number(PHONE);
        RateLimiter.reset();
    }

    /** Runs the main looper until the condition holds (background tasks run on their own threads). */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The upstream login SMS the phone sent, handed to the server as the carrier would. */
    public static void carrierDeliversSms() {
        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        await(() -> sms.getLastSentTextMessageParams() != null);
        assertEquals(SignInServer.SMS_NUMBER, sms.getLastSentTextMessageParams().getDestinationAddress());
        SignInServer.deliverSms(PHONE, sms.getLastSentTextMessageParams().getText());
        sms.clearLastSentTextMessageParams();
    }

    static final class Result implements ActivationCallback, StatusCallbackEx {
        Integer code;
        String token, uuid;

        @Override
        public void onActivation(int status, String token) {
            this.code = status;
            this.token = token;
        }

        @Override
        public void onStatus(int code, String msg, String uuid, String token) {
            this.code = code;
            this.uuid = uuid;
            this.token = token;
        }
    }

    @Before
    public void setUp() {
        StandIns.setUp();
        insertSim();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private ActivationManager startSdk() {
        ActivationManager manager = ActivationManager.create(activity);
        await(() -> AccountStorage.getConfig(activity, "conf_intevalReadSMS") != null);
        return manager;
    }

    @Test
    public void startUpStoresTheAccountAndTheServerConfig() {
        startSdk();
        assertTrue(AccountStorage.getCallbackId(activity).startsWith("G"));
        assertEquals(SignInServer.SMS_NUMBER, AccountStorage.getSmsNumber(activity));
        assertEquals("100", AccountStorage.getConfig(activity, "conf_intevalNextTry"));
        await(() -> SignInServer.REPORTS.stream().anyMatch(r -> r.startsWith("10|")));
    }

    @Test
    public void automaticLoginSendsTheSmsThenFeedbackSavesTheTokenForTheNextLogins() {
        ActivationManager manager = startSdk();
        Result first = new Result();
        manager.startLogin(first, false);
        carrierDeliversSms();
        await(() -> first.code != null);
        assertEquals(0, first.code.intValue());
        assertTrue(first.token.contains("|" + AccountStorage.getCallbackId(activity)));

        // The host's server accepted the token: the SDK keeps it and opens a session.
        OpenApi.onLoginFeedback(activity, 0, first.token);
        await(() -> AccountStorage.getAuthToken(activity) != null);
        assertEquals(PHONE, AccountStorage.getAuthToken(activity).getToken());

        Result session = new Result();
        manager.startLogin(session, false);
        await(() -> session.code != null);
        assertEquals(0, session.code.intValue());
        OpenApi.onLoginFeedback(activity, 0, session.token);

        // Without the session the saved token logs in; no SMS either way.
        AccountStorage.clearSession(activity);
        RateLimiter.reset();
        Result token = new Result();
        manager.startLogin(token, false);
        await(() -> token.code != null);
        assertEquals(0, token.code.intValue());
        assertTrue(token.token.contains("|"));
        assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
    }

    @Test
    public void manualVerificationSendsACodeAndLogsInWithIt() {
        ActivationManager manager = startSdk();
        Result request = new Result();
        manager.loginWithMobile(request, "13900139000");
        await(() -> request.code != null);
        assertEquals(-10801102, request.code.intValue());
        String code = SignInServer.lastSmsTo("13900139000").replaceAll("\\D", "");

        Result wrong = new Result();
        manager.loginWithValidateCode(wrong, request.uuid, "000000".equals(code) ? "111111" : "000000");
        await(() -> wrong.code != null);
        assertEquals(1003, wrong.code.intValue());
        RateLimiter.reset(); // the user retries later

        Result login = new Result();
        manager.loginWithValidateCode(login, request.uuid, code);
        await(() -> login.code != null);
        assertEquals(0, login.code.intValue());
        assertNotNull(login.token);
    }

    @Test
    public void refusesWithoutNetworkWithoutSimAndForABadNumber() {
        ActivationManager manager = startSdk();
        Result bad = new Result();
        manager.loginWithMobile(bad, "12345");
        await(() -> bad.code != null);
        assertEquals(1002, bad.code.intValue());

        ConnectivityManager cm = activity.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(null);
        Result offline = new Result();
        manager.loginWithMobile(offline, "13900139000");
        await(() -> offline.code != null);
        assertEquals(-10801303, offline.code.intValue());
    }

    @Test
    public void automaticLoginWithoutSimFails() {
        ShadowTelephonyManager tm = shadowOf(activity.getSystemService(TelephonyManager.class));
        tm.setSimState(TelephonyManager.SIM_STATE_ABSENT);
        tm.setSubscriberId(null);
        ActivationManager manager = startSdk();
        Result result = new Result();
        manager.startLogin(result, false);
        await(() -> result.code != null);
        assertEquals(-10801004, result.code.intValue());
    }

    @Test
    public void smsSessionLoginReadsTheCodeFromTheInbox() {
        SignInServer.PHONES.put(IMSI, PHONE);
        SignInServer.CONFIG.put("timeoutReadSMS", 5000);
        ActivationManager manager = startSdk();
        Result result = new Result();
        manager.startLogin(result, false);
        await(() -> SignInServer.lastSmsTo(PHONE) != null);
        android.content.ContentValues sms = new android.content.ContentValues();
        sms.put("address", SignInServer.SMS_NUMBER);
        sms.put("body", SignInServer.lastSmsTo(PHONE));
        sms.put("date", System.currentTimeMillis());
        activity.getContentResolver().insert(android.net.Uri.parse("content://sms/inbox"), sms);
        await(() -> result.code != null);
        assertEquals(0, result.code.intValue());
        assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
    }
}
