package com.quararex.ttcontact.contact;

import static com.quararex.ttcontact.contact.ContactCompareActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quararex.ttcontact.R;
import com.quararex.ttcontact.StandIns;
import com.quararex.ttcontact.card.NativeCard;
import com.quararex.ttcontact.card.NativeTheme;
import com.quararex.ttcontact.flick.exchange.sms.SmsSendActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ContactEntryActivityTest {

    private Context context;
    private ContentResolver resolver;
    private long contactId;
    private ContactEntryActivity activity;

    @Before
    public void setUp() throws Exception {
        StandIns.setUp();
        context = RuntimeEnvironment.getApplication();
        resolver = context.getContentResolver();
        contactId = ContactCompareActivityTest.addCardContact(resolver, "Han Meimei", "13800000002", "c9");
        addCall("13800000002", 1000L, 75, Calls.INCOMING_TYPE);
        addCall("138 0000 0002", 2000L, 5, Calls.OUTGOING_TYPE);
        addCall("13900000009", 3000L, 9, Calls.INCOMING_TYPE);
        activity = Robolectric.buildActivity(ContactEntryActivity.class,
                new Intent(context, ContactEntryActivity.class).putExtra("_id", contactId)).setup().get();
        waitFor(() -> activity.selection != null && activity.selection.adapter != null
                && activity.selection.adapter.getCount() == 2);
    }

    private void addCall(String number, long date, int duration, int type) {
        ContentValues v = new ContentValues();
        v.put(Calls.NUMBER, number);
        v.put(Calls.DATE, date);
        v.put(Calls.DURATION, duration);
        v.put(Calls.TYPE, type);
        resolver.insert(Calls.CONTENT_URI, v);
    }

    private int count(android.net.Uri uri) {
        Cursor c = resolver.query(uri, null, null, null, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    @Test
    public void showsTheCallHistoryAndTheThemedCardOfTheContact() throws Exception {
        assertEquals(1, activity.pager.getCurrentItem());
        assertEquals("Han Meimei", ((TextView) activity.findViewById(R.id.text_title_card_view)).getText().toString());
        ListView history = activity.selection.getListView();
        assertEquals(2, history.getAdapter().getCount());
        history.performItemClick(history.getChildAt(0), 0, 0);
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:138%200000%200002", call.getDataString());

        NativeCard card = (NativeCard) activity.historyAdapter.getView().findViewById(R.id.card);
        waitFor(() -> ReflectionHelpers.getField(card, "mTheme") != null);
        NativeTheme theme = ReflectionHelpers.getField(card, "mTheme");
        assertEquals(28f, theme.nameProp.fontSize, 0f);
        assertNotNull(card.getBackground());
        ImageView shadow = (ImageView) activity.historyAdapter.getView().findViewById(R.id.update_shadow);
        assertEquals(1, shadow.getBackground().getLevel());
        activity.historyAdapter.getView().findViewById(R.id.btn_update).performClick();
        assertEquals(ContactCompareActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void trayButtonsCallTextAndMailTheContact() throws Exception {
        activity.findViewById(R.id.btn_call).performClick();
        assertEquals("tel:13800000002", shadowOf(activity).getNextStartedActivity().getDataString());
        activity.findViewById(R.id.btn_sms).performClick();
        assertEquals("sms:13800000002", shadowOf(activity).getNextStartedActivity().getDataString());
        assertFalse(activity.findViewById(R.id.btn_email).isEnabled());
        activity.findViewById(R.id.btn_contact_edit).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, edit.getAction());
        assertEquals(Contacts.CONTENT_URI + "/" + contactId, edit.getDataString());
        activity.findViewById(R.id.btn_contact_more).performClick();
        assertEquals(ContactTextEntityActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void clearsTheCallHistoryWithTheContactOnly() throws Exception {
        activity.findViewById(R.id.btn_delete_history).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> activity.selection.adapter.getCount() == 0);

        assertEquals(1, count(Calls.CONTENT_URI));
        assertEquals(0, activity.selection.adapter.getCount());
    }

    @Test
    public void menuSharesTheCardBySmsAndDeletesTheContact() throws Exception {
        shadowOf(activity).clickMenuItem(R.id.menu_share);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(SmsSendActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("Han Meimei", share.getStringExtra("sms_display_name"));
        assertEquals("c9", share.getStringExtra("sms_card_id"));

        shadowOf(activity).clickMenuItem(R.id.menu_delete);
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, count(Contacts.CONTENT_URI));
        assertTrue(activity.isFinishing());
    }
}
