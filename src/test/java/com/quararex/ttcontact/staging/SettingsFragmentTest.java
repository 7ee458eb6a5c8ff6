package com.quararex.ttcontact.staging;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.quararex.stubs.AppServer;
import com.quararex.ttcontact.R;
import com.quararex.ttcontact.StandIns;
import com.quararex.ttcontact.settings.AboutActivity;
import com.quararex.ttcontact.settings.ContactsExportImportActivity;
import com.quararex.ttcontact.settings.FeedbackActivity;
import com.quararex.ttcontact.settings.HelpActivity;
import com.quararex.ttcontact.settings.PhoneBookSettingActivity;
import com.quararex.ttcontact.settings.info.InformationCenterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    private org.robolectric.android.controller.ActivityController<TTContactActivity> controller;
    private TTContactActivity activity;
    private ListView list;

    @Before
    public void setUp() {
        StandIns.setUp();
        org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("tt_settings", 0).edit()
                .putBoolean("first_run.debug", false).commit();
        controller = Robolectric.buildActivity(TTContactActivity.class).setup();
        activity = controller.get();
        ((TabHost) activity.findViewById(android.R.id.tabhost)).setCurrentTabByTag(SettingsFragment.class.getName());
        shadowOf(Looper.getMainLooper()).idle();
        list = (ListView) activity.findViewById(R.id.setting_list);
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
    }

    private Intent click(int position) {
        list.performItemClick(null, position, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void rowsOpenTheirScreens() {
        // header, info centre, phone, version, three settings rows, five profile rows
        assertEquals(InformationCenterActivity.class.getName(), click(1).getComponent().getClassName());
        assertEquals(PhoneBookSettingActivity.class.getName(), click(5).getComponent().getClassName());
        assertEquals(ContactsExportImportActivity.class.getName(), click(6).getComponent().getClassName());
        assertEquals(FeedbackActivity.class.getName(), click(8).getComponent().getClassName());
        assertEquals(HelpActivity.class.getName(), click(9).getComponent().getClassName());
        assertEquals(AboutActivity.class.getName(), click(11).getComponent().getClassName());
        assertEquals(com.quararex.ttcontact.GuideActivity.class.getName(), click(10).getComponent().getClassName());
        assertEquals(true, click(7).getComponent().getClassName().startsWith("com.quararex.recommend."));
    }

    @Test
    public void infoCenterBadgeShowsTheCount() {
        activity.getSharedPreferences("tt_settings", 0).edit().putInt("info_center", 2).commit();
        SettingsFragment fragment = (SettingsFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(SettingsFragment.class.getName());
        fragment.adapter.notifyDataSetChanged();
        android.view.View row = fragment.adapter.getView(0, null, list);
        assertEquals("2", ((TextView) row.findViewById(R.id.new_number)).getText().toString());
    }

    @Test
    public void manualUpdateCheckBothWays() throws Exception {
        click(3);
        for (int i = 0; i < 60 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(activity.getString(R.string.already_latestversion), ShadowToast.getTextOfLatestToast());
        AppServer.setVersion(1000, "<b>new</b>");
        click(3);
        for (int i = 0; i < 60 && activity.getSupportFragmentManager().findFragmentByTag("3") == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(true, activity.getSupportFragmentManager().findFragmentByTag("3") != null);

        // a rotation re-creates the new-version dialog, with its text, and "update now" still fetches it
        activity = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        android.app.AlertDialog dialog = (android.app.AlertDialog) ((android.support.v4.app.DialogFragment) activity
                .getSupportFragmentManager().findFragmentByTag("3")).getDialog();
        assertEquals(true, dialog.isShowing());
        shadowOf(activity).clearStartedServices();
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1000, shadowOf(activity).getNextStartedService().getIntExtra("target_version", 0));
    }

    @Test
    public void phoneRowVerifiesWithTheAgreementOrOpensManualActivation() {
        shadowOf((android.telephony.TelephonyManager) activity.getSystemService(android.content.Context.TELEPHONY_SERVICE))
                .setSimState(android.telephony.TelephonyManager.SIM_STATE_ABSENT);
        assertEquals(com.quararex.ttcontact.activate.ActiveActivity.class.getName(), click(2).getComponent().getClassName());
        shadowOf((android.telephony.TelephonyManager) activity.getSystemService(android.content.Context.TELEPHONY_SERVICE))
                .setSimState(android.telephony.TelephonyManager.SIM_STATE_READY);
        click(2);
        android.app.Dialog dialog = ((android.support.v4.app.DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("1")).getDialog();
        android.view.View ok = dialog.findViewById(R.id.btn_ok);
        assertEquals(false, ok.isEnabled());
        ((android.widget.CheckBox) dialog.findViewById(R.id.check_agree)).setChecked(true);
        assertEquals(true, ok.isEnabled());
        dialog.findViewById(R.id.agreement).performClick();
        assertEquals("help://user_agreement", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void verifiedNumberTurnsThePhoneRowOff() {
        activity.getSharedPreferences("tt_settings", 0).edit().putString("mobile_phone_number", "13800000001").commit();
        SettingsFragment fragment = (SettingsFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(SettingsFragment.class.getName());
        android.view.View row = fragment.adapter.getView(1, null, list);
        assertEquals("13800000001", ((TextView) row.findViewById(R.id.oa_account)).getText().toString());
        assertEquals(null, click(2));
    }
}
