package com.quararex.ttcontact.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.quararex.stubs.AppServer;
import com.quararex.ttcontact.StandIns;
import com.quararex.ttcontact.api.TtContactApi;
import com.quararex.ttcontact.flick.exchange.sms.CardTextBuilder;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class WatchdogAlarmServiceTest {

    private Application app;

    @Before
    public void setUp() {
        StandIns.setUp();
        app = RuntimeEnvironment.getApplication();
    }

    /** Signs the user in with the app server stand-in, as the registration would. */
    public static void signIn(Context context, String phone) {
        AppServer.registerCarrierToken("carrier-" + phone, phone);
        String userId = new TtContactApi(context).login("carrier-" + phone).userId;
        context.getSharedPreferences("tt_settings", 0).edit().putString("user_id", userId).commit();
    }

    /** Another user invites this phone number to take a card by SMS. */
    public static void inviteBySms(String phone) {
        String card = AppServer.addUser("13900000002", "Han Meimei");
        AppServer.act(card, "send_sms", "phone_number", phone, "card_id", card);
    }

    /**
     * Does the host's part for the services the app started, in order, and for those they start:
     * each runs until it stops itself. Returns "class action" of each.
     */
    public static List<String> runStartedServices(Application app) throws Exception {
        List<String> ran = new ArrayList<String>();
        Intent next;
        while ((next = shadowOf(app).getNextStartedService()) != null) {
            Class<? extends Service> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Service.class);
            Service service = Robolectric.buildService(cls, next).create().startCommand(0, 1).get();
            for (int i = 0; i < 400 && !shadowOf(service).isStoppedBySelf(); i++) {
                Thread.sleep(25);
            }
            shadowOf(Looper.getMainLooper()).idle();
            ran.add(cls.getSimpleName() + " " + next.getAction());
        }
        return ran;
    }

    @Test
    public void bootSetsTheDailyAlarmAndItBringsTheInvitations() throws Exception {
        signIn(app, "13800000001");
        inviteBySms("13800000001");
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());

        alarms.fireAlarm(alarm);
        List<String> ran = runStartedServices(app);

        assertEquals("[WatchdogAlarmService SERVICE_GET_INVITATION, SmsExchangeService sms_card]", ran.toString());
        assertNotNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0));
        assertEquals(1, app.getSharedPreferences("tt_settings", 0).getInt("info_center", 0));
    }

    private void receiveSms(String body) {
        ContentValues values = new ContentValues();
        values.put("address", "13900000002");
        values.put("body", body);
        app.getContentResolver().insert(Uri.parse("content://sms/inbox"), values);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void anSmsWithACardInvitationBringsTheInvitationsOnce() throws Exception {
        signIn(app, "13800000001");
        inviteBySms("13800000001");
        receiveSms(CardTextBuilder.buildCardText("Name: Han Meimei", "i3"));

        assertTrue(runStartedServices(app).contains("SmsExchangeService sms_card"));
        assertNotNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0));
        receiveSms("See you at eight");
        assertEquals("[WatchdogAlarmService SERVICE_SCAN_DATABASE]", runStartedServices(app).toString());
    }

    @Test
    public void anSmsWithoutOneBringsNothing() throws Exception {
        signIn(app, "13800000001");
        inviteBySms("13800000001");
        receiveSms("See you at eight");

        assertEquals("[WatchdogAlarmService SERVICE_SCAN_DATABASE]", runStartedServices(app).toString());
        assertNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0));
    }
}
