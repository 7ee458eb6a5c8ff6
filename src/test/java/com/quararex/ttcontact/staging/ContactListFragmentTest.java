package com.quararex.ttcontact.staging;

import static com.quararex.ttcontact.group.GroupMemberSelectorActivityTest.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Groups;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.quararex.stubs.AppServer;
import com.quararex.ttcontact.R;
import com.quararex.ttcontact.StandIns;
import com.quararex.ttcontact.api.TtContactApi;
import com.quararex.ttcontact.contact.ContactCompareActivity;
import com.quararex.ttcontact.contact.ContactEntryActivity;
import com.quararex.ttcontact.contact.ContactSearchActivity;
import com.quararex.ttcontact.contact.MergeContactActivity;
import com.quararex.ttcontact.flick.exchange.QRScanActivity;
import com.quararex.ttcontact.group.GroupListView;
import com.quararex.ttcontact.group.GroupMemberSelectorActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;


/** The contacts tab of TTContactActivity, on contacts put in through the provider stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ContactListFragmentTest {

    private static final String PROFILE = "vnd.android.cursor.item/contact_profile";
    private ContentResolver cr;
    private Context context;
    private TTContactActivity activity;
    private ContactListFragment fragment;
    private ListView list;

    @Before
    public void setUp() {
        StandIns.setUp();
        context = RuntimeEnvironment.getApplication();
        cr = context.getContentResolver();
        context.getSharedPreferences("tt_settings", 0).edit().putBoolean("first_run.debug", false).commit();
    }

    private long contact(String name, String number) {
        ContentValues v = new ContentValues();
        v.put("starred", 0);
        long raw = ContentUris.parseId(cr.insert(android.provider.ContactsContract.RawContacts.CONTENT_URI, v));
        data(raw, "vnd.android.cursor.item/name", "data1", name);
        if (number != null) {
            data(raw, "vnd.android.cursor.item/phone_v2", "data1", number, "data2", "2");
        }
        return raw;
    }

    private void data(long raw, String mimetype, String... columns) {
        ContentValues v = new ContentValues();
        v.put(Data.RAW_CONTACT_ID, raw);
        v.put(Data.MIMETYPE, mimetype);
        for (int i = 0; i < columns.length; i += 2) {
            v.put(columns[i], columns[i + 1]);
        }
        cr.insert(Data.CONTENT_URI, v);
    }

    /** The main screen as a signed-up user leaves it, on its contacts tab, whose cursors watch the provider. */
    public static TTContactActivity openContactsTab() {
        RuntimeEnvironment.getApplication().getSharedPreferences("tt_settings", 0).edit()
                .putBoolean("first_run.debug", false).commit();
        TTContactActivity activity = Robolectric.buildActivity(TTContactActivity.class).setup().get();
        ((RadioButton) activity.findViewById(R.id.tab_contact)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Opens the app's main screen and its contacts tab, and waits for the list of n contacts. */
    private void openTab(int n) {
        activity = openContactsTab();
        fragment = (ContactListFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(ContactListFragment.class.getName());
        list = fragment.getListView();
        await(() -> fragment.adapter != null && fragment.adapter.getCount() == n && fragment.queryMap != null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View row(int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private Intent next() {
        return shadowOf(activity).getNextStartedActivity();
    }

    private AlertDialog dialog() {
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    private int profileStatus(long contact) {
        Cursor c = cr.query(Data.CONTENT_URI, new String[] { "data2" }, "contact_id=? AND mimetype=?",
                new String[] { String.valueOf(contact), PROFILE }, null);
        c.moveToFirst();
        int status = c.getInt(0);
        c.close();
        return status;
    }

    private boolean onContextItem(int itemId, int position) {
        RoboMenuItem item = new RoboMenuItem(itemId) {
            @Override
            public android.view.ContextMenu.ContextMenuInfo getMenuInfo() {
                return new AdapterView.AdapterContextMenuInfo(row(position), position, 0);
            }
        };
        return fragment.onContextItemSelected(item);
    }

    @Test
    public void listShowsSectionsStatusSignatureCompanyAndOpensContacts() {
        long amy = contact("Amy", "13800000001");
        data(amy, PROFILE, "data1", "Hello there", "data2", "2", "data9", "0");
        data(amy, Organization.CONTENT_ITEM_TYPE, "data1", "Acme");
        long li = contact("李雷", "13800000002");
        data(li, PROFILE, "data2", "1", "data9", "1");
        contact("Bob", null);
        openTab(3);

        assertArrayEquals(new Character[] { 'A', 'B', 'L' }, fragment.adapter.getSections());
        View first = row(1);
        assertEquals("A", text(first, R.id.header_text));
        assertEquals("Amy", text(first, R.id.display_name));
        assertEquals("Hello there", text(first, R.id.signature));
        assertEquals("Acme", text(first, R.id.company));
        assertEquals(2, ((ImageView) first.findViewById(R.id.status)).getDrawable().getLevel());
        assertEquals(View.GONE, row(2).findViewById(R.id.status).getVisibility());
        // the pinned header is pinned inside a section and pushed up on a section's last row
        assertEquals(2, fragment.adapter.getPositionType(0));
        assertEquals(1, fragment.adapter.getPositionType(2));

        View update = row(3);
        assertEquals("New card update, tap to see it", text(update, R.id.company));
        update.findViewById(R.id.info_extra).performClick();
        Intent compare = next();
        assertEquals(ContactCompareActivity.class.getName(), compare.getComponent().getClassName());
        assertEquals(li, compare.getLongExtra("_id", 0));

        list.performItemClick(first, 1, 0);
        Intent entry = next();
        assertEquals(ContactEntryActivity.class.getName(), entry.getComponent().getClassName());
        assertEquals(amy, entry.getLongExtra("_id", 0));
        list.performItemClick(row(0), 0, 0);
        assertEquals(ContactSearchActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_SEARCH, new KeyEvent(0, KeyEvent.KEYCODE_SEARCH)));
        assertEquals(ContactSearchActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void appContactsOnlyAndContactsWithNumbersOnly() {
        long amy = contact("Amy", "13800000001");
        data(amy, PROFILE, "data2", "0");
        contact("Bob", null);
        contact("Cat", "13800000003");
        openTab(3);

        activity.findViewById(R.id.btn_tt_contacts).performClick();
        assertEquals(1, fragment.adapter.getCount());
        assertEquals(amy, fragment.adapter.getItemId(1));
        activity.findViewById(R.id.btn_all_contacts).performClick();
        assertEquals(3, fragment.adapter.getCount());

        fragment.onOptionsItemSelected(new RoboMenuItem(R.id.menu_phone_filter));
        await(() -> fragment.adapter.getCount() == 2);
        assertTrue(context.getSharedPreferences("tt_settings", 0).getBoolean("show_has_number", false));
    }

    @Test
    public void distanceTabSortsByDistanceFromThePhonesCell() {
        GsmCellLocation cell = new GsmCellLocation();
        cell.setLacAndCid(4113, 6931);
        TelephonyManager phone = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setNetworkOperator("46000");
        shadowOf(phone).setCellLocation(cell);
        long far = contact("Amy", "13800000001");
        data(far, PROFILE, "data2", "0", "data3", "39.9042", "data4", "116.4074", "data5", "北京");
        long near = contact("Bob", "13800000002");
        data(near, PROFILE, "data2", "0", "data3", "31.2310", "data4", "121.4740", "data5", "人民广场");
        long unknown = contact("Cat", "13800000003");
        openTab(3);

        ((RadioButton) activity.findViewById(R.id.tab_km)).performClick();
        await(() -> fragment.adapter.mode == 1);
        assertEquals(near, fragment.adapter.getItemId(1));
        assertEquals(far, fragment.adapter.getItemId(2));
        assertEquals(unknown, fragment.adapter.getItemId(3));
        View nearest = row(1);
        assertEquals("人民广场", text(nearest, R.id.location));
        assertTrue(text(nearest, R.id.distance).endsWith("m"));
        assertTrue(text(row(2), R.id.distance).endsWith("km"));
    }

    @Test
    public void pullToRefreshWritesTheServersStatusesIntoProfileRows() {
        AppServer.registerCarrierToken("carrier-1", "13900000000");
        context.getSharedPreferences("tt_settings", 0).edit()
                .putString("user_id", new TtContactApi(context).login("carrier-1").userId).commit();
        AppServer.act(AppServer.addUser("13800000001", "Amy"), "set_status", "status", "3");
        long amy = contact("Amy", "138-0000-0001");
        data(amy, PROFILE, "data2", "0");
        openTab(1);

        UpdateStatusListener refresh = new UpdateStatusListener(fragment);
        refresh.onRefreshStart();
        refresh.onRefreshFinish();
        assertEquals(3, profileStatus(amy));
        assertEquals("Contact updated", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void groupsShowMembersAndAreAddedRenamedDeletedAndFilled() {
        ContentValues g = new ContentValues();
        g.put(Groups.TITLE, "Work");
        g.put(Groups.GROUP_VISIBLE, 1);
        long work = ContentUris.parseId(cr.insert(Groups.CONTENT_URI, g));
        long amy = contact("Amy", "13800000001");
        data(amy, "vnd.android.cursor.item/group_membership", "data1", String.valueOf(work));
        contact("Bob", null);
        openTab(2);

        GroupListView groups = (GroupListView) activity.findViewById(R.id.group_list);
        assertEquals(3, groups.getAdapter().getCount());
        groups.performItemClick(null, 1, 0);
        await(() -> fragment.adapter.getCount() == 1);
        assertEquals(amy, fragment.adapter.getItemId(1));

        activity.findViewById(R.id.btn_add_group_member).performClick();
        Intent add = next();
        assertEquals(GroupMemberSelectorActivity.class.getName(), add.getComponent().getClassName());
        assertEquals(String.valueOf(work), add.getStringExtra("group_id"));
        assertEquals("Work", add.getStringExtra("group_name"));

        onContextItem(6, 1);
        await(() -> fragment.adapter.getCount() == 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_view).getVisibility());

        groups.performItemClick(null, 2, 0);
        AlertDialog name = dialog();
        findEdit(name).setText("Family");
        name.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, groups.getAdapter().getCount());
        assertEquals("Family", ((com.quararex.ttcontact.group.GroupItem) groups.getAdapter().getItem(2)).label);

        ContactListFragment.showTextDialog(fragment, 11, String.valueOf(work), "Work", fragment.dialogCallback);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, groups.getAdapter().getCount());
    }

    private static EditText findEdit(AlertDialog dialog) {
        return (EditText) ((android.view.ViewGroup) shadowOf(dialog).getView()).getChildAt(0);
    }

    @Test
    public void rowActionsDialTextEditAndDelete() throws Exception {
        com.quararex.ttcontact.service.WatchdogAlarmServiceTest.signIn(context, "13800000009");
        String card = AppServer.addUser("13800000001", "Amy");
        new TtContactApi(context).addQrCard("qr", card);
        long amy = contact("Amy", "13800000001");
        data(amy, PROFILE, "data2", "0", "data7", card);
        long bob = contact("Bob", "13800000002");
        data(bob, "vnd.android.cursor.item/phone_v2", "data1", "13900000002", "data2", "1");
        openTab(2);

        onContextItem(0, 1);
        Intent call = next();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800000001", call.getDataString());

        onContextItem(5, 2);
        dialog();
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1);
        assertEquals("tel:1795113900000002", next().getDataString());

        onContextItem(1, 1);
        Intent sms = next();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("sms:13800000001", sms.getDataString());

        onContextItem(2, 1);
        assertEquals(Intent.ACTION_EDIT, next().getAction());

        onContextItem(3, 1);
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ((ContactDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("2"))
                .getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Contact deleted", ShadowToast.getTextOfLatestToast());
        assertTrue(com.quararex.ttcontact.service.WatchdogAlarmServiceTest.runStartedServices(activity.getApplication())
                .contains("WatchdogAlarmService SERVICE_DELETE_CONTACT"));
        assertEquals(0, new org.json.JSONObject(AppServer.act(card, "get_holders")).getJSONArray("data").length());
        await(() -> fragment.adapter.getCount() == 1);
    }

    @Test
    public void addContactByInsertIntentOrQrScanAndTheMenu() {
        contact("Amy", "13800000001");
        openTab(1);

        activity.findViewById(R.id.btn_add_contact).performClick();
        shadowOf(dialog()).clickOnItem(0);
        Intent insert = next();
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        activity.findViewById(R.id.btn_add_contact).performClick();
        shadowOf(dialog()).clickOnItem(1);
        assertEquals(QRScanActivity.class.getName(), next().getComponent().getClassName());
        fragment.onActivityResult(0, android.app.Activity.RESULT_OK, new Intent().putExtra("invalid", true));
        assertEquals("This QR code is not a card", ShadowToast.getTextOfLatestToast());

        fragment.onOptionsItemSelected(new RoboMenuItem(R.id.menu_merge_contact));
        assertEquals(MergeContactActivity.class.getName(), next().getComponent().getClassName());
        fragment.onOptionsItemSelected(new RoboMenuItem(R.id.menu_search_contact));
        assertEquals(ContactSearchActivity.class.getName(), next().getComponent().getClassName());
    }
}
