package com.quararex.ttcontact.dialer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.provider.CallLog.Calls;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quararex.ttcontact.R;
import com.quararex.ttcontact.StandIns;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

/** The call history of one number, opened from a call-log row's badge with the extras the badge sends. */
@RunWith(RobolectricTestRunner.class)
public class CallLogDetailActivityTest {

    @Before
    public void setUp() {
        StandIns.setUp();
    }

    static void addCall(String number, int type, long date, int duration) {
        ContentValues v = new ContentValues();
        v.put(Calls.NUMBER, number);
        v.put(Calls.TYPE, type);
        v.put(Calls.DATE, date);
        v.put(Calls.DURATION, duration);
        v.put(Calls.NEW, type == Calls.MISSED_TYPE ? 1 : 0);
        RuntimeEnvironment.getApplication().getContentResolver().insert(Calls.CONTENT_URI, v);
    }

    private static CallLogDetailActivity open(int filter) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CallLogDetailActivity.class)
                .putExtra("phone_number", "10086").putExtra("pivot", (String) null).putExtra("name", (String) null)
                .putExtra("times", "3").putExtra("call_type", filter);
        CallLogDetailActivity activity = Robolectric.buildActivity(CallLogDetailActivity.class, intent).setup().get();
        com.quararex.ttcontact.group.GroupMemberSelectorActivityTest.await(() -> activity.loader != null);
        return activity;
    }

    private static String text(CallLogDetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheCallsOfTheNumberAndCallsTextsAndDeletes() {
        addCall("10086", Calls.INCOMING_TYPE, 3000L, 3725);
        addCall("10086", Calls.MISSED_TYPE, 2000L, 0);
        addCall("10086", Calls.OUTGOING_TYPE, 1000L, 65);
        addCall("95588", Calls.OUTGOING_TYPE, 4000L, 10);
        CallLogDetailActivity activity = open(0);
        ListView list = (ListView) activity.findViewById(R.id.calllog_list);
        assertEquals(3, activity.loader.getCount());
        assertEquals("3 calls", text(activity, R.id.call_times));
        assertEquals("10086", text(activity, R.id.name_or_number));
        View first = activity.loader.getView(0, null, list);
        assertEquals("1h 2min 5s", ((TextView) first.findViewById(R.id.call_duration)).getText().toString());
        assertEquals(Calls.INCOMING_TYPE, ((ImageView) first.findViewById(R.id.call_type)).getBackground().getLevel());
        assertEquals("Rang 0s", ((TextView) activity.loader.getView(1, null, list).findViewById(R.id.call_duration)).getText().toString());

        activity.findViewById(R.id.call).performClick();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:10086", call.getDataString());
        activity.findViewById(R.id.message).performClick();
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("sms:10086", sms.getDataString());

        View row = activity.loader.getView(1, null, list);
        activity.onContextItemSelected(new RoboMenuItem(1) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return new AdapterView.AdapterContextMenuInfo(row, 2, 0);
            }
        });
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        com.quararex.ttcontact.group.GroupMemberSelectorActivityTest.await(() -> activity.loader.getCount() == 2);
        assertEquals("2 calls", text(activity, R.id.call_times));
        Cursor left = activity.getContentResolver().query(Calls.CONTENT_URI, null, "type=3", null, null);
        assertEquals(0, left.getCount());
        left.close();
    }

    @Test
    public void aFilterShowsOnlyItsCalls() {
        addCall("10086", Calls.INCOMING_TYPE, 3000L, 5);
        addCall("10086", Calls.MISSED_TYPE, 2000L, 0);
        addCall("10086", Calls.OUTGOING_TYPE, 1000L, 5);
        assertEquals(1, open(3).loader.getCount());
        CallLogDetailActivity outgoing = open(1);
        assertEquals(1, outgoing.loader.getCount());
        assertEquals(Calls.OUTGOING_TYPE, ((ImageView) outgoing.loader.getView(0, null, null)
                .findViewById(R.id.call_type)).getBackground().getLevel());
    }
}
