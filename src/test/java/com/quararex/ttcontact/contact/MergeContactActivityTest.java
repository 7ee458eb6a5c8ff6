package com.quararex.ttcontact.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import com.quararex.ttcontact.StandIns;
import com.quararex.ttcontact.data.ContactGroup;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MergeContactActivityTest {

    private ContentResolver resolver;

    @Before
    public void setUp() {
        StandIns.setUp();
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    static long addRawContact(ContentResolver resolver, String name, String phone, int phoneType, String email) {
        ContentValues v = new ContentValues();
        v.putNull(RawContacts.ACCOUNT_NAME);
        long raw = Long.parseLong(resolver.insert(RawContacts.CONTENT_URI, v).getLastPathSegment());
        addData(resolver, raw, StructuredName.CONTENT_ITEM_TYPE, StructuredName.DISPLAY_NAME, name, null);
        if (phone != null) {
            addData(resolver, raw, Phone.CONTENT_ITEM_TYPE, Phone.NUMBER, phone, phoneType);
        }
        if (email != null) {
            addData(resolver, raw, Email.CONTENT_ITEM_TYPE, Email.ADDRESS, email, Email.TYPE_WORK);
        }
        return raw;
    }

    static void addData(ContentResolver resolver, long raw, String mimetype, String column, String value, Integer type) {
        ContentValues v = new ContentValues();
        v.put(Data.RAW_CONTACT_ID, raw);
        v.put(Data.MIMETYPE, mimetype);
        v.put(column, value);
        if (type != null) {
            v.put(Data.DATA2, type);
        }
        resolver.insert(Data.CONTENT_URI, v);
    }

    private int count(Uri uri, String selection) {
        Cursor c = resolver.query(uri, null, selection, null, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    @Test
    public void mergesTheDuplicatesOfOneNameIntoTheFirstContact() throws Exception {
        long ann = addRawContact(resolver, "Ann Lee", "13800000001", Phone.TYPE_MOBILE, null);
        long ann2 = addRawContact(resolver, "ann lee", "13800000002", Phone.TYPE_HOME, "ann@example.com");
        addRawContact(resolver, "Bob", "13900000000", Phone.TYPE_HOME, null);

        final MergeContactActivity activity = Robolectric.buildActivity(MergeContactActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MergeContactActivity.class)).setup().get();
        ContactCompareActivityTest.waitFor(() -> activity.duplicateAdapter.getSelectedMap().size() == 1);
        assertEquals(1, activity.duplicateAdapter.getCount());

        activity.findViewById(com.quararex.ttcontact.R.id.btn_ok).performClick();
        ContactCompareActivityTest.waitFor(activity::isFinishing);

        assertTrue(activity.isFinishing());
        assertEquals("1 contacts merged", ShadowToast.getTextOfLatestToast());
        assertEquals(2, count(RawContacts.CONTENT_URI, null));
        long kept = count(RawContacts.CONTENT_URI, "_id=" + ann) == 1 ? ann : ann2;
        assertEquals(2, count(Data.CONTENT_URI, "mimetype='" + Phone.CONTENT_ITEM_TYPE + "' AND raw_contact_id=" + kept));
        assertEquals(1, count(Data.CONTENT_URI, "mimetype='" + Email.CONTENT_ITEM_TYPE + "' AND raw_contact_id=" + kept));
    }

    @Test
    public void groupsByNameIgnoringCaseOrBySameMobileNumberOnly() {
        addRawContact(resolver, "Ann", "13800000001", Phone.TYPE_MOBILE, null);
        addRawContact(resolver, "ANN", "13800000001", Phone.TYPE_MOBILE, null);
        addRawContact(resolver, "Carl", "139-0000-0002", Phone.TYPE_MOBILE, null);
        addRawContact(resolver, "Charles", "13900000002", Phone.TYPE_WORK_MOBILE, null);
        addRawContact(resolver, "Dora", "020-1234567", Phone.TYPE_HOME, null);
        addRawContact(resolver, "Dorothy", "0201234567", Phone.TYPE_HOME, null);
        long eve = addRawContact(resolver, "Eve", "13700000003", Phone.TYPE_MOBILE, null);   // her number twice is no duplicate
        addData(resolver, eve, Phone.CONTENT_ITEM_TYPE, Phone.NUMBER, "137-0000-0003", Phone.TYPE_WORK_MOBILE);
        MergeContactActivity activity = Robolectric.buildActivity(MergeContactActivity.class).get();

        ArrayList groups = new ArrayList();
        MergeContactActivity.findDuplicates(activity, groups);

        assertEquals(2, groups.size());
        ContactGroup byName = (ContactGroup) groups.get(0);
        ContactGroup byPhone = (ContactGroup) groups.get(1);
        assertEquals("ann", byName.name);
        assertEquals(2, byName.rawContactIds.size());
        assertEquals(1, byName.newCount);
        assertEquals(2, byPhone.mode);
        assertEquals(2, byPhone.rawContactIds.size());
    }
}
