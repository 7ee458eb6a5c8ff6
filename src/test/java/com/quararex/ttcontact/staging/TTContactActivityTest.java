package com.quararex.ttcontact.staging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.quararex.stubs.AppServer;
import com.quararex.ttcontact.R;
import com.quararex.ttcontact.RegistSplashActivity;
import com.quararex.ttcontact.StandIns;
import com.quararex.ttcontact.TTContactMainActivity;
import com.quararex.ttcontact.service.SelfUpdateService;
import com.quararex.ttcontact.service.WatchdogAlarmServiceTest;
import com.quararex.ttcontact.utils.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

/** The launcher and the main screen it hands over to, with its tabs and its background work. */
@RunWith(RobolectricTestRunner.class)
public class TTContactActivityTest {

    private static final String[] TAGS = { DialerFragment.class.getName(), ContactListFragment.class.getName(),
        CardFlickFragment.class.getName(), SettingsFragment.class.getName() };
    private Application app;
    private ActivityController<TTContactActivity> controller;

    @Before
    public void setUp() {
        StandIns.setUp();
        app = RuntimeEnvironment.getApplication();
    }

    /** Builds the launcher and the screen it starts, as the host does. */
    private TTContactActivity launch() {
        TTContactMainActivity launcher = Robolectric.buildActivity(TTContactMainActivity.class).setup().get();
        assertTrue(launcher.isFinishing());
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(TTContactActivity.class.getName(), next.getComponent().getClassName());
        controller = Robolectric.buildActivity(TTContactActivity.class, next).setup();
        return controller.get();
    }

    private TTContactActivity mainScreen() {
        app.getSharedPreferences("tt_settings", 0).edit().putBoolean("first_run.debug", false).commit();
        return launch();
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    private static Fragment tab(TTContactActivity activity, int index) {
        return activity.getSupportFragmentManager().findFragmentByTag(TAGS[index]);
    }

    @Test
    public void launcherCopiesMobDbOnlyOnce() throws Exception {
        File db = new File(app.getFilesDir(), "mob.db");
        launch();
        assertEquals(app.getAssets().open("mob.db").readAllBytes().length, db.length());

        FileOutputStream out = new FileOutputStream(db);
        out.write(1);
        out.close();
        launch();
        assertEquals(1, db.length());
    }

    @Test
    public void firstRunGoesToTheRegistrationSplashAndSetsTheDailyAlarm() {
        TTContactActivity activity = launch();

        assertTrue(activity.isFinishing());
        assertEquals(RegistSplashActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertNotNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm());
        assertNull(tab(activity, 0));
    }

    @Test
    public void finishedFirstRunShowsTheDialerTab() {
        TTContactActivity activity = mainScreen();

        assertFalse(activity.isFinishing());
        assertEquals(0, activity.tabHost.getCurrentTab());
        assertTrue(tab(activity, 0).isVisible());
        assertNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm());
    }

    @Test
    public void tabButtonsOpenTheirFragmentsUnlessTheBarIsHidden() {
        TTContactActivity activity = mainScreen();
        int[] buttons = { R.id.tab_contact, R.id.tab_flick, R.id.tab_settings, R.id.tab_dialer };
        int[] tabs = { 1, 2, 3, 0 };
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(tabs[i], activity.tabHost.getCurrentTab());
            for (int t = 0; t < 4; t++) {
                Fragment fragment = tab(activity, t);
                assertEquals(t == tabs[i], fragment != null && fragment.isAdded() && !fragment.isHidden());
            }
        }

        // The tab is kept across recreation even when set on the host alone (the buttons restore their own check).
        activity.tabHost.setCurrentTab(3);
        controller.recreate();
        activity = controller.get();
        assertEquals(3, activity.tabHost.getCurrentTab());
        assertTrue(tab(activity, 3).isVisible());

        activity.findViewById(R.id.tab_flick).performClick();
        activity.hideTabBar();
        activity.findViewById(R.id.tab_contact).performClick();
        assertEquals(2, activity.tabHost.getCurrentTab());
        assertEquals(R.id.tab_flick, ((RadioGroup) activity.findViewById(R.id.tab_radio_btn)).getCheckedRadioButtonId());
    }

    @Test
    public void dialerTabButtonHidesAndShowsTheKeypad() {
        TTContactActivity activity = mainScreen();
        View keypad = activity.findViewById(R.id.key_board);
        View button = activity.findViewById(R.id.tab_dialer);
        assertEquals(View.VISIBLE, keypad.getVisibility());

        button.performClick();
        assertEquals(View.GONE, keypad.getVisibility());
        button.performClick();
        assertEquals(View.VISIBLE, keypad.getVisibility());
    }

    @Test
    public void clicksGoToTheCurrentTabsFragment() {
        TTContactActivity activity = mainScreen();
        activity.findViewById(R.id.keyboard_5).performClick();
        activity.findViewById(R.id.keyboard_1).performClick();
        assertEquals("51", ((TextView) activity.findViewById(R.id.dial_number)).getText().toString());
    }

    @Test
    public void contactsIntroShowsUntilTapped() {
        TTContactActivity activity = mainScreen();
        View intro = activity.findViewById(R.id.intro_0);
        assertEquals(View.GONE, intro.getVisibility());
        activity.findViewById(R.id.tab_contact).performClick();
        assertEquals(View.VISIBLE, intro.getVisibility());

        intro.performClick();
        activity.findViewById(R.id.tab_dialer).performClick();
        activity.findViewById(R.id.tab_contact).performClick();
        assertEquals(View.GONE, intro.getVisibility());
        TTContactActivity again = mainScreen();
        again.findViewById(R.id.tab_contact).performClick();
        assertEquals(View.GONE, again.findViewById(R.id.intro_0).getVisibility());
    }

    @Test
    public void newInviteBadgeFollowsTheStoredCountAndTheBroadcast() {
        assertEquals(View.GONE, mainScreen().findViewById(R.id.flag_new).getVisibility());
        TTContactActivity activity = mainScreen();
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("com.quararex.ttcontact.intent_new_invite"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.flag_new).getVisibility());

        app.getSharedPreferences("tt_settings", 0).edit().putInt("info_center", 2).commit();
        assertEquals(View.VISIBLE, mainScreen().findViewById(R.id.flag_new).getVisibility());
    }

    @Test
    public void startBringsTheInvitationsAndTheBadge() throws Exception {
        WatchdogAlarmServiceTest.signIn(app, "13800000001");
        WatchdogAlarmServiceTest.inviteBySms("13800000001");
        TTContactActivity activity = mainScreen();

        assertEquals("[WatchdogAlarmService SERVICE_GET_INVITATION, SmsExchangeService sms_card]",
                WatchdogAlarmServiceTest.runStartedServices(app).toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.flag_new).getVisibility());
        assertEquals(1, app.getSharedPreferences("tt_settings", 0).getInt("info_center", 0));
    }

    @Test
    public void dailyUpdateCheckOffersTheNewVersionOnceAndDownloadsIt() throws Exception {
        StandIns.fileUrisThrow();
        AppServer.setVersion(5, "<b>Faster</b> dialling");
        TTContactActivity activity = mainScreen();
        await(() -> activity.getSupportFragmentManager().findFragmentByTag(UpdateDialogFragment.class.getName()) != null);
        AlertDialog dialog = (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(UpdateDialogFragment.class.getName())).getDialog();
        assertEquals(5, app.getSharedPreferences("tt_settings", 0).getInt("update_version_notified", 0));

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent update = null;
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null;) {
            update = SelfUpdateService.class.getName().equals(i.getComponent().getClassName()) ? i : update;
        }
        assertEquals(5, update.getIntExtra("target_version", 0));
        ServiceController<SelfUpdateService> controller = Robolectric.buildService(SelfUpdateService.class, update).create();
        assertTrue(SelfUpdateService.isRunning());
        controller.startCommand(0, 1);
        await(() -> shadowOf(controller.get()).isStoppedBySelf());
        controller.destroy();
        assertFalse(SelfUpdateService.isRunning());
        assertEquals("TT Contact update, version 5", new String(Files.readAllBytes(StorageUtils.getUpdateApkFile().toPath())));
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("TT Contact update, version 5", new String(app.getContentResolver().openInputStream(install.getData()).readAllBytes()));

        TTContactActivity sameDay = mainScreen();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(sameDay.getSupportFragmentManager().findFragmentByTag(UpdateDialogFragment.class.getName()));
    }
}
