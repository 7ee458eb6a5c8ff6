package com.quararex.ttcontact.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.webkit.WebView;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import com.quararex.stubs.AppServer;
import com.quararex.ttcontact.R;
import com.quararex.ttcontact.StandIns;
import com.quararex.ttcontact.api.TtContactApi;
import com.quararex.ttcontact.api.response.LoginResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    private Application app;

    @Before
    public void setUp() {
        StandIns.setUp();
        app = RuntimeEnvironment.getApplication();
    }

    private void signIn() {
        AppServer.registerCarrierToken("carrier-s", "13800000009");
        LoginResponse login = new TtContactApi(app).login("carrier-s");
        app.getSharedPreferences("tt_settings", 0).edit().putString("user_id", login.userId).commit();
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void feedbackIsSentAndEmptyTextRefused() throws Exception {
        signIn();
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        activity.onSend(null);
        assertEquals(app.getString(R.string.feedback_isempty), ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.feedback)).setText("  nice app ");
        ((EditText) activity.findViewById(R.id.contact)).setText("me@example.com");
        activity.onSend(null);
        waitFor(() -> !AppServer.feedback().isEmpty());
        assertEquals("nice app", AppServer.feedback().get(0)[1]);
        assertEquals("me@example.com", AppServer.feedback().get(0)[2]);
    }

    @Test
    public void helpAboutAndAgreementLoadTheirPages() {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("help://user_agreement"));
        assertEquals(UserAgreementActivity.class.getName(),
                app.getPackageManager().resolveActivity(view, 0).activityInfo.name);
        UserAgreementActivity agreement = Robolectric.buildActivity(UserAgreementActivity.class, view).setup().get();
        assertEquals("file:///android_asset/help/agreement.html",
                shadowOf((WebView) agreement.findViewById(R.id.webview)).getLastLoadedUrl());
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        assertEquals("file:///android_asset/help/help.html",
                shadowOf((WebView) help.findViewById(R.id.webview)).getLastLoadedUrl());
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("file:///android_asset/help/about.html",
                shadowOf((WebView) about.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void phoneBookSettingsAreSaved() {
        PhoneBookSettingActivity activity = Robolectric.buildActivity(PhoneBookSettingActivity.class).setup().get();
        activity.findViewById(R.id.contact_filter).performClick();
        activity.findViewById(R.id.text_contact_show_mode).performClick();
        activity.findViewById(R.id.text_sms_type).performClick();
        assertEquals(false, app.getSharedPreferences("tt_settings", 0).getBoolean("show_has_number", true));
        assertEquals(false, app.getSharedPreferences("tt_settings", 0).getBoolean("graphic_mode", true));
        assertEquals(1, app.getSharedPreferences("app_settings", 0).getInt("sms_type", 0));
    }

    private int contacts() {
        Cursor c = app.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    @Test
    public void backupThenRestoreRoundTripsThroughTheServer() throws Exception {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        com.quararex.ttcontact.activate.ActivationManagerTest.insertSim();
        ContentValues raw = new ContentValues();
        raw.putNull(ContactsContract.RawContacts.ACCOUNT_NAME);
        long rawId = Long.parseLong(app.getContentResolver().insert(ContactsContract.RawContacts.CONTENT_URI, raw).getLastPathSegment());
        ContentValues name = new ContentValues();
        name.put(ContactsContract.Data.RAW_CONTACT_ID, rawId);
        name.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
        name.put(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, "Ann Lee");
        name.put(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, "Ann");
        app.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, name);

        com.quararex.ttcontact.service.ContactsExportImportService service =
                Robolectric.setupService(com.quararex.ttcontact.service.ContactsExportImportService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(app, com.quararex.ttcontact.service.ContactsExportImportService.class),
                new android.content.ComponentName(app, com.quararex.ttcontact.service.ContactsExportImportService.class),
                service.onBind(null));
        ContactsExportImportActivity activity = Robolectric.buildActivity(ContactsExportImportActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Not signed in: Back up asks to register first, and "Register now" signs in with the carrier login.
        activity.findViewById(R.id.export_contacts).performClick();
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestDialog())
                .getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        com.quararex.ttcontact.activate.ActivationManagerTest.carrierDeliversSms();
        waitFor(() -> app.getString(R.string.regist_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(app.getString(R.string.regist_success), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        activity.selectedAccount = null;
        ContactsExportImportActivity.startBackup(activity);
        waitFor(() -> app.getSharedPreferences("tt_settings", 0).getInt("contacts_count", 0) == 1);
        assertEquals(1, app.getSharedPreferences("tt_settings", 0).getInt("contacts_count", 0));

        activity.cloudContactCount = 1;
        new RetryClickListener(activity).onClick(null, 0);
        waitFor(() -> contacts() == 2);
        assertEquals(2, contacts());
        assertTrue(com.quararex.ttcontact.utils.StorageUtils.getRestoreVcfFile().length() > 0);
    }

    @Test
    public void acceptedInvitationBecomesAContactAndLeavesTheList() throws Exception {
        String mine = AppServer.addUser("13800000001", "Me");
        AppServer.registerCarrierToken("carrier-me", "13800000001");
        app.getSharedPreferences("tt_settings", 0).edit()
                .putString("user_id", new TtContactApi(app).login("carrier-me").userId).commit();
        String bob = AppServer.addUser("13800000002", "Bob");
        AppServer.act(bob, "send_sms", "card_id", bob, "phone_number", "13800000001");
        com.quararex.ttcontact.staging.ContactListFragmentTest.openContactsTab();

        org.robolectric.android.controller.ActivityController<com.quararex.ttcontact.settings.info.InformationCenterActivity> controller =
                Robolectric.buildActivity(com.quararex.ttcontact.settings.info.InformationCenterActivity.class).setup();
        com.quararex.ttcontact.settings.info.InformationCenterActivity activity = controller.get();
        android.widget.ListView list = (android.widget.ListView) activity.findViewById(android.R.id.list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        android.view.View row = list.getAdapter().getView(0, null, list);
        android.text.Spanned shown = (android.text.Spanned) ((android.widget.TextView) row.findViewById(R.id.display_name)).getText();
        assertEquals("- Bob sent you a card", shown.toString());
        Object red = shown.getSpans(0, shown.length(), android.text.style.ForegroundColorSpan.class)[0];
        assertEquals("Bob", shown.subSequence(shown.getSpanStart(red), shown.getSpanEnd(red)).toString());
        row.findViewById(R.id.btn_accept).performClick();
        waitFor(() -> list.getAdapter().getCount() == 0);
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(1, contacts());
        controller.pause();
        assertEquals(0, app.getSharedPreferences("tt_settings", 0).getInt("info_center", -1));
    }
}
