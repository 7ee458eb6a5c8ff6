package com.quararex.ttcontact.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Groups;
import android.provider.ContactsContract.RawContacts;
import android.view.View;
import android.widget.EditText;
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
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/** Adding members to a group: the list of contacts outside it, sectioned by initial, search, OK. */
@RunWith(RobolectricTestRunner.class)
public class GroupMemberSelectorActivityTest {

    private ContentResolver cr;

    @Before
    public void setUp() {
        StandIns.setUp();
        cr = RuntimeEnvironment.getApplication().getContentResolver();
    }

    /** A contact with a name and a number, as the phone's contacts app puts it in; returns the raw id. */
    public static long addContact(ContentResolver cr, String name, String number) {
        ContentValues v = new ContentValues();
        v.put(RawContacts.STARRED, 0);
        long raw = ContentUris.parseId(cr.insert(RawContacts.CONTENT_URI, v));
        v.clear();
        v.put(Data.RAW_CONTACT_ID, raw);
        v.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
        v.put(StructuredName.DISPLAY_NAME, name);
        cr.insert(Data.CONTENT_URI, v);
        if (number != null) {
            v.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
            v.put(Phone.NUMBER, number);
            cr.insert(Data.CONTENT_URI, v);
        }
        return raw;
    }

    static long addGroup(ContentResolver cr, String title) {
        ContentValues v = new ContentValues();
        v.put(Groups.TITLE, title);
        v.put(Groups.GROUP_VISIBLE, 1);
        return ContentUris.parseId(cr.insert(Groups.CONTENT_URI, v));
    }

    static void addMember(ContentResolver cr, long raw, long group) {
        ContentValues v = new ContentValues();
        v.put(Data.RAW_CONTACT_ID, raw);
        v.put(Data.MIMETYPE, GroupMembership.CONTENT_ITEM_TYPE);
        v.put(GroupMembership.GROUP_ROW_ID, group);
        cr.insert(Data.CONTENT_URI, v);
    }

    static ArrayList<Long> members(ContentResolver cr, long group) {
        ArrayList<Long> ids = new ArrayList<Long>();
        Cursor c = cr.query(Data.CONTENT_URI, new String[] { Data.CONTACT_ID }, Data.MIMETYPE + "=? AND "
                + GroupMembership.GROUP_ROW_ID + "=?", new String[] { GroupMembership.CONTENT_ITEM_TYPE,
                String.valueOf(group) }, Data.CONTACT_ID);
        while (c.moveToNext()) {
            ids.add(c.getLong(0));
        }
        c.close();
        return ids;
    }

    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            SystemClock.sleep(10);
        }
    }

    private static String header(ListView list, int position) {
        TextView header = (TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.header_text);
        return header.getVisibility() == View.VISIBLE ? header.getText().toString() : null;
    }

    @Test
    public void listsNonMembersBySectionSearchesAndAddsTheSelected() {
        long group = addGroup(cr, "Friends");
        addMember(cr, addContact(cr, "Zoe", "13800000001"), group);
        long bob = addContact(cr, "Bob", "13800000002");
        long li = addContact(cr, "李四", "13800000003");
        long amy = addContact(cr, "Amy", null);
        long ann = addContact(cr, "Ann", null);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupMemberSelectorActivity.class);
        intent.putExtra("group_id", String.valueOf(group));
        intent.putExtra("group_name", "Friends");
        GroupMemberSelectorActivity activity = Robolectric.buildActivity(GroupMemberSelectorActivity.class, intent)
                .setup().get();
        ListView list = (ListView) activity.findViewById(R.id.listview);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);

        // sections A, B, L (李 by its pinyin), each header on its first row only
        assertEquals("A", header(list, 0));
        assertEquals(null, header(list, 1));
        assertEquals("B", header(list, 2));
        assertEquals("L", header(list, 3));
        assertEquals(li, list.getAdapter().getItemId(3));

        ((EditText) activity.findViewById(R.id.edit_search)).setText("A");
        await(() -> list.getAdapter().getCount() == 2);
        assertEquals(amy, list.getAdapter().getItemId(0));

        ((EditText) activity.findViewById(R.id.edit_search)).setText("");
        await(() -> list.getAdapter().getCount() == 4 && !activity.rawIdByContactId.isEmpty());
        list.performItemClick(null, 1, 0);
        list.performItemClick(null, 2, 0);
        assertEquals("Add members (2 selected)",
                ((TextView) activity.findViewById(R.id.text_title)).getText().toString());

        activity.findViewById(R.id.btn_ok).performClick();
        ArrayList<Long> added = members(cr, group);
        assertEquals(3, added.size());
        assertTrue(added.contains(ann) && added.contains(bob));
        assertEquals("2 contacts added to the group", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
