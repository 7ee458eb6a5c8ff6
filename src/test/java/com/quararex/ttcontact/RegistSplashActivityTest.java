package com.quararex.ttcontact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Looper;
import android.provider.ContactsContract;
import android.widget.CheckBox;

import com.quararex.stubs.AppServer;
import com.quararex.ttcontact.activate.ActivationManagerTest;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The first run's registration splash: register through the carrier login, or skip; both lead to the guide. */
@RunWith(RobolectricTestRunner.class)
public class RegistSplashActivityTest {

    private RegistSplashActivity activity;

    @Before
    public void setUp() {
        StandIns.setUp();
        ActivationManagerTest.insertSim();
        // as staging.TTContactActivity starts it on the first run
        activity = Robolectric.buildActivity(RegistSplashActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RegistSplashActivity.class)).setup().get();
    }

    private void assertGuideStarted() {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void registerLogsInAndRestoresTheSavedCards() {
        // The user had registered before: an own card and a friend's card kept on the server.
        String myCard = AppServer.addUser(ActivationManagerTest.PHONE, "Me");
        String friend = AppServer.addUser("13700137000", "Friend");
        AppServer.act(myCard, "add_qr_card", "card_id", friend);

        activity.findViewById(R.id.btn_regist).performClick();
        assertEquals(activity.getString(R.string.you_should_agree), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        ((CheckBox) activity.findViewById(R.id.check_agree)).setChecked(true);
        activity.findViewById(R.id.btn_regist).performClick();
        ActivationManagerTest.carrierDeliversSms();
        ActivationManagerTest.await(activity::isFinishing);
        assertGuideStarted();
        assertEquals(String.format(activity.getString(R.string.regist_success_and_recovery), 1),
                ShadowToast.getTextOfLatestToast());

        SharedPreferences settings = activity.getSharedPreferences("tt_settings", Context.MODE_PRIVATE);
        assertEquals(ActivationManagerTest.PHONE, settings.getString("mobile_phone_number", null));
        assertEquals(myCard, settings.getString("card_id", null));
        assertEquals(AppServer.xmppPassword(myCard), settings.getString("xmpp_token", null));
        assertTrue(settings.getString("user_id", "").length() > 0);
        assertTrue(settings.contains("contacts_count"));
        assertTrue(new File(activity.getFilesDir(), "card_file").exists());
        try (Cursor c = activity.getContentResolver().query(ContactsContract.Data.CONTENT_URI, new String[] {"data7"},
                "mimetype=?", new String[] {"vnd.android.cursor.item/contact_profile"}, null)) {
            assertTrue(c.moveToNext());
            assertEquals(friend, c.getString(0));
            assertFalse(c.moveToNext());
        }
    }

    @Test
    public void skipGoesToTheGuideOrBackToRegistering() {
        ((CheckBox) activity.findViewById(R.id.check_agree)).setChecked(true);
        activity.findViewById(R.id.btn_skip).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertGuideStarted();
        assertEquals(activity.getString(R.string.you_can_regist_later), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutSimRegisteringGoesToTheGuide() {
        shadowOf(activity.getSystemService(android.telephony.TelephonyManager.class))
                .setSimState(android.telephony.TelephonyManager.SIM_STATE_ABSENT);
        ((CheckBox) activity.findViewById(R.id.check_agree)).setChecked(true);
        activity.findViewById(R.id.btn_regist).performClick();
        assertGuideStarted();
        assertEquals(activity.getString(R.string.no_sim_found), ShadowToast.getTextOfLatestToast());
    }
}
