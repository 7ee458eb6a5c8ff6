package com.quararex.ttcontact.activate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.ContactsContract;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.quararex.stubs.AppServer;
import com.quararex.stubs.SignInServer;
import com.quararex.ttcontact.R;
import com.quararex.ttcontact.StandIns;
import com.quararex.woa.RateLimiter;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Manual phone verification: a number gets a code by SMS, the code logs in to the carrier and the app server. */
@RunWith(RobolectricTestRunner.class)
public class ActiveActivityTest {

    static final String NUMBER = "13900139000";

    private ActiveActivity activity;

    @Before
    public void setUp() {
        StandIns.setUp();
        ActivationManagerTest.insertSim();
        // as the settings screen starts it
        activity = Robolectric.buildActivity(ActiveActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ActiveActivity.class)).setup().get();
    }

    private void enter(String text) {
        ((EditText) activity.findViewById(R.id.edit_phone_number)).setText(text);
        activity.findViewById(R.id.btn_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void numberThenCodeLogsIn() {
        // my card holds a saved card, which the sign-in brings back as a contact, with the main screen up
        String bob = AppServer.addUser("13700137000", "Bob");
        AppServer.act(AppServer.addUser(NUMBER, "Me"), "add_qr_card", "label", "qr", "card_id", bob);
        com.quararex.ttcontact.staging.ContactListFragmentTest.openContactsTab();
        enter("");
        assertEquals(activity.getString(R.string.please_input_your_number), ShadowToast.getTextOfLatestToast());

        PhoneInputFragment.uuid = "";
        enter(NUMBER);
        assertEquals(activity.getString(R.string.phone_validate),
                ((TextView) activity.findViewById(R.id.main_header)).getText().toString());
        ActivationManagerTest.await(() -> !PhoneInputFragment.uuid.isEmpty() && SignInServer.lastSmsTo(NUMBER) != null);
        String code = SignInServer.lastSmsTo(NUMBER).replaceAll("\\D", "");

        ShadowToast.reset();
        enter("000000".equals(code) ? "111111" : "000000");
        ActivationManagerTest.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.regist_failed), ShadowToast.getTextOfLatestToast());
        RateLimiter.reset(); // the user tries again later

        enter(code);
        ActivationManagerTest.await(activity::isFinishing);
        assertEquals(activity.getString(R.string.regist_success_and_recovery, 1), ShadowToast.getTextOfLatestToast());
        SharedPreferences settings = activity.getSharedPreferences("tt_settings", Context.MODE_PRIVATE);
        assertEquals(NUMBER, settings.getString("mobile_phone_number", null));
        assertTrue(settings.contains("user_id"));
        assertEquals(1, activity.getContentResolver().query(ContactsContract.Data.CONTENT_URI, null, "data7=?",
                new String[] { bob }, null).getCount());
    }

    @Test
    public void resendAfterTheCountdown() {
        enter(NUMBER);
        ActivationManagerTest.await(() -> SignInServer.lastSmsTo(NUMBER) != null);
        int sent = SignInServer.SENT_SMS.size();
        Button resend = (Button) activity.findViewById(R.id.btn_retrive_sms);
        assertFalse(resend.isEnabled());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertTrue(resend.isEnabled());
        assertEquals(activity.getString(R.string.sms_retry), resend.getText().toString());

        resend.performClick();
        assertFalse(resend.isEnabled());
        ActivationManagerTest.await(() -> SignInServer.SENT_SMS.size() > sent);
        assertEquals(NUMBER, SignInServer.SENT_SMS.get(SignInServer.SENT_SMS.size() - 1)[0]);
    }
}
