package com.quararex.ttcontact.staging;

import static com.quararex.ttcontact.dialer.QuickDialSettingActivityTest.addContact;
import static com.quararex.ttcontact.group.GroupMemberSelectorActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.text.ClipboardManager;
import android.text.Spanned;
import android.text.format.DateFormat;
import android.text.style.ForegroundColorSpan;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quararex.ttcontact.R;
import com.quararex.ttcontact.StandIns;
import com.quararex.ttcontact.dialer.CallLogDetailActivity;
import com.quararex.ttcontact.dialer.QuickDialSettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;

/** The dialer tab of the main screen: keypad matching, the grouped call log, long presses, IP dial, secret codes. */
@RunWith(RobolectricTestRunner.class)
public class DialerFragmentTest {

    private TTContactActivity activity;
    private DialerFragment dialer;
    private ContentResolver cr;

    @Before
    public void setUp() {
        StandIns.setUp();
        Context app = RuntimeEnvironment.getApplication();
        cr = app.getContentResolver();
        app.getSharedPreferences("tt_settings", 0).edit().putBoolean("first_run.debug", false)
                .putString("check_update_tag", DateFormat.format("MM_dd", System.currentTimeMillis()).toString()).commit();
        addContact("张三", "13800001111");
        addContact("Li Lei", "13912345678");
        addCall("13800001111", Calls.INCOMING_TYPE, 5000L, null);
        addCall("13800001111", Calls.INCOMING_TYPE, 4000L, null);
        addCall("02165432100", Calls.MISSED_TYPE, 3000L, null);
        addCall("95588", Calls.OUTGOING_TYPE, 2000L, "Bank");
    }

    private void addCall(String number, int type, long date, String name) {
        ContentValues v = new ContentValues();
        v.put(Calls.NUMBER, number);
        v.put(Calls.TYPE, type);
        v.put(Calls.DATE, date);
        v.put(Calls.DURATION, 30);
        v.put(Calls.NEW, 1);
        v.put(Calls.CACHED_NAME, name);
        cr.insert(Calls.CONTENT_URI, v);
    }

    /** The main screen as the launcher leaves it, on its first tab, once the call log and contacts have loaded. */
    private void start() {
        activity = Robolectric.buildActivity(TTContactActivity.class).setup().get();
        dialer = (DialerFragment) activity.getSupportFragmentManager().findFragmentByTag(DialerFragment.class.getName());
        await(() -> dialer.contactAdapter != null && dialer.searchAdapter != null);
        shadowOf(activity).clearNextStartedActivities();
    }

    private static final String KEYS = "0123456789*#";
    private static final int[] KEY_IDS = { R.id.keyboard_0, R.id.keyboard_1, R.id.keyboard_2, R.id.keyboard_3,
            R.id.keyboard_4, R.id.keyboard_5, R.id.keyboard_6, R.id.keyboard_7, R.id.keyboard_8, R.id.keyboard_9,
            R.id.keyboard_star, R.id.keyboard_pound };

    private void type(String keys) {
        for (char c : keys.toCharArray()) {
            activity.findViewById(KEY_IDS[KEYS.indexOf(c)]).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void longPress(int id) {
        activity.findViewById(id).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String field() {
        return ((TextView) activity.findViewById(R.id.dial_number)).getText().toString();
    }

    private Intent started() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }

    private AlertDialog dialog() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private void choose(int item) {
        shadowOf(dialog()).clickOnItem(item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void ok() {
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void paste(String text) {
        ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).setText(text);
        longPress(R.id.keyboard_backspace);
        longPress(R.id.dial_number);
        choose(0);
        assertEquals(text, field());
    }

    private View row(int position) {
        ListView list = dialer.getListView();
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private int calls(String where) {
        Cursor c = cr.query(Calls.CONTENT_URI, null, where, null, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    private void contextItem(int id, View row) {
        dialer.onContextItemSelected(new RoboMenuItem(id) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return new AdapterView.AdapterContextMenuInfo(row, 0, 0);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertCall(String number, Intent intent) {
        assertEquals(Intent.ACTION_CALL, intent.getAction());
        assertEquals("tel:" + number, intent.getDataString());
    }

    @Test
    public void keypadMatchesContactsByPinyinKeysAndTheCallButtonCalls() {
        start();
        type("94");
        ListView list = dialer.getListView();
        await(() -> list.getAdapter() == dialer.searchAdapter && dialer.searchAdapter.getCount() == 1);
        assertEquals(40, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        View match = row(0);
        assertEquals("张三", text(match, R.id.text_dial_displayname));
        Spanned pinyin = (Spanned) ((TextView) match.findViewById(R.id.text_dial_pinyin)).getText();
        assertEquals("zhang san", pinyin.toString());
        ForegroundColorSpan[] marks = pinyin.getSpans(0, pinyin.length(), ForegroundColorSpan.class);
        assertEquals(1, marks.length);
        assertEquals(2, pinyin.getSpanEnd(marks[0]));
        list.performItemClick(match, 0, 0);
        assertCall("13800001111", started());

        type("5");
        await(() -> dialer.searchAdapter.getCount() == 0);
        activity.findViewById(R.id.dial_number).performClick();
        assertCall("945", started());
        assertEquals("", field());
        assertTrue(list.getAdapter() == dialer.contactAdapter);

        activity.findViewById(R.id.dial_number).performClick();
        assertEquals("13800001111", field());
        activity.findViewById(R.id.dial_number).performClick();
        assertCall("13800001111", started());
    }

    @Test
    public void callLogShowsOneRowPerNumberWithFiltersAndOpensTheHistory() {
        start();
        assertEquals(3, dialer.contactAdapter.getCount());
        View first = row(0);
        assertEquals("张三", text(first, R.id.text_call_display_name));
        assertEquals("13800001111", text(first, R.id.text_call_number));
        assertEquals("2", text(first, R.id.image_call_type));
        assertEquals(Calls.INCOMING_TYPE, first.findViewById(R.id.image_call_type).getBackground().getLevel());
        assertEquals(new SimpleDateFormat("MM/dd HH:mm", Locale.getDefault()).format(new Date(5000L)),
                text(first, R.id.text_time_location));
        assertTrue(text(row(1), R.id.text_time_location).endsWith(" 上海"));
        assertEquals("Bank", text(row(2), R.id.text_call_display_name));
        await(() -> calls("type=3 AND new=1") == 0);

        activity.findViewById(R.id.check_recent_missed).performClick();
        await(() -> dialer.contactAdapter.getCount() == 1);
        assertEquals(activity.getResources().getColor(R.color.recent_miss),
                ((ColorDrawable) activity.findViewById(R.id.line).getBackground()).getColor());
        row(0).findViewById(R.id.image_call_type).performClick();
        Intent detail = started();
        assertEquals(CallLogDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("02165432100", detail.getStringExtra("phone_number"));
        assertEquals("上海", detail.getStringExtra("pivot"));
        assertEquals("1", detail.getStringExtra("times"));
        assertEquals(3, detail.getIntExtra("call_type", -1));

        activity.findViewById(R.id.check_recent_out).performClick();
        await(() -> dialer.contactAdapter.getCount() == 1 && "Bank".equals(text(row(0), R.id.text_call_display_name)));
    }

    @Test
    public void longPressesAndTheRowMenu() {
        start();
        longPress(R.id.keyboard_0);
        assertEquals("+", field());
        longPress(R.id.keyboard_backspace);
        assertEquals("", field());
        longPress(R.id.keyboard_1);
        assertEquals(activity.getString(R.string.quick_dial_msg_for_button_1), shadowOf(dialog()).getMessage().toString());
        type("1");
        longPress(R.id.keyboard_5);
        assertEquals("15", field());
        longPress(R.id.keyboard_backspace);
        longPress(R.id.dial_number);
        choose(0);
        assertEquals("", field());   // nothing on the clipboard yet: the paste adds nothing

        paste("10010");
        longPress(R.id.dial_number);
        choose(2);
        Intent insert = started();
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        assertEquals("10010", insert.getStringExtra(ContactsContract.Intents.Insert.PHONE));
        longPress(R.id.dial_number);
        choose(0);
        assertEquals("10010", ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());

        paste("13800001111");
        longPress(R.id.dial_number);
        choose(1);
        assertEquals("sms:13800001111", started().getDataString());
        longPress(R.id.dial_number);
        choose(3);
        Intent view = started();
        assertEquals("com.quararex.ttcontact.contact.ContactTextEntityActivity", view.getComponent().getClassName());

        longPress(R.id.keyboard_backspace);
        await(() -> dialer.getListView().getAdapter() == dialer.contactAdapter);
        View first = row(0);
        contextItem(0, first);
        assertCall("13800001111", started());
        contextItem(6, first);
        ok();
        await(() -> calls(null) == 2);
        assertEquals(0, calls("number='13800001111'"));
        await(() -> dialer.contactAdapter.getCount() == 2);

        dialer.onOptionsItemSelected(new RoboMenuItem(R.id.menu_clear_call_log));
        ok();
        await(() -> calls(null) == 0);
        await(() -> dialer.contactAdapter.getCount() == 0);
        activity.findViewById(R.id.dial_number).performClick();
        assertEquals("", field());
    }

    @Test
    public void ipDialAndQuickDial() {
        start();
        paste("10010");
        longPress(R.id.dial_number);
        choose(3);
        choose(0);
        assertCall("1795110010", started());
        longPress(R.id.dial_number);
        choose(3);
        choose(2);
        AlertDialog prefix = dialog();
        ((EditText) prefix.findViewById(R.id.edit)).setText("10193");
        ok();
        assertCall("1019310010", started());

        longPress(R.id.keyboard_backspace);
        longPress(R.id.keyboard_2);
        assertEquals("2" + activity.getString(R.string.quick_dial_msg_for_button_2_9), shadowOf(dialog()).getMessage().toString());
        ok();
        assertEquals(QuickDialSettingActivity.class.getName(), started().getComponent().getClassName());

        activity.getSharedPreferences("tt_settings", 0).edit().putString("quick_dial_3", "95588").commit();
        longPress(R.id.keyboard_3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertCall("95588", started());
    }

    @Test
    public void secretCodesShowTheImeiOrBroadcast() {
        TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
        shadowOf(tm).setDeviceId("860000000000001");
        start();
        type("*#06#");
        AlertDialog imei = dialog();
        assertEquals(activity.getString(R.string.imei), shadowOf(imei).getTitle().toString());
        assertEquals("860000000000001", shadowOf(imei).getMessage().toString());
        assertEquals("", field());

        type("*#*#4636#*#*");
        Intent code = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> "android.provider.Telephony.SECRET_CODE".equals(i.getAction())).findFirst().get();
        assertEquals("android_secret_code://4636", code.getDataString());
        assertEquals("", field());
    }
}
