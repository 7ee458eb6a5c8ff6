package com.quararex.ttcontact.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Data;
import android.view.ViewGroup;

import com.quararex.stubs.AppServer;
import com.quararex.ttcontact.R;
import com.quararex.ttcontact.StandIns;
import com.quararex.ttcontact.api.TtContactApi;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ContactCompareActivityTest {

    private Context context;
    private ContentResolver resolver;

    @Before
    public void setUp() {
        StandIns.setUp();
        context = RuntimeEnvironment.getApplication();
        resolver = context.getContentResolver();
        AppServer.registerCarrierToken("carrier-me", "13900000000");
        String me = new TtContactApi(context).login("carrier-me").userId;
        context.getSharedPreferences("tt_settings", 0).edit().putString("user_id", me).commit();
    }

    /** A phone contact holding the card cardId (its contact_profile row, update flag 1). */
    static long addCardContact(ContentResolver resolver, String name, String phone, String cardId) {
        long raw = MergeContactActivityTest.addRawContact(resolver, name, phone, Phone.TYPE_MOBILE, null);
        ContentValues v = new ContentValues();
        v.put(Data.RAW_CONTACT_ID, raw);
        v.put(Data.MIMETYPE, "vnd.android.cursor.item/contact_profile");
        v.put(Data.DATA1, "old signature");
        v.put(Data.DATA7, cardId);
        v.put(Data.DATA9, 1);
        resolver.insert(Data.CONTENT_URI, v);
        return raw;
    }

    static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 250 && !done.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private String profileColumn(String column, long contactId) {
        Cursor c = resolver.query(Data.CONTENT_URI, new String[] { column },
                "contact_id=? AND mimetype='vnd.android.cursor.item/contact_profile'",
                new String[] { String.valueOf(contactId) }, null);
        c.moveToFirst();
        String value = c.getString(0);
        c.close();
        return value;
    }

    @Test
    public void showsTheServerCardChangesAndAppliesThem() throws Exception {
        String cardId = AppServer.addUser("13800000002", "Han Meimei");
        AppServer.act(cardId, "update_card", "card_id", cardId, "card",
                "{\"display_name\":\"Han Meimei\",\"mobile_phone\":\"13800000002\",\"email\":\"han@example.com\"}");
        long contactId = addCardContact(resolver, "Han Meimei", "13800000002", cardId);

        final ContactCompareActivity activity = Robolectric.buildActivity(ContactCompareActivity.class,
                new Intent(context, ContactCompareActivity.class).putExtra("_id", contactId)).setup().get();
        final ViewGroup root = (ViewGroup) activity.findViewById(R.id.root);
        waitFor(() -> root.getChildCount() > 1);

        assertEquals(2, root.getChildCount());
        assertEquals("2", profileColumn(Data.DATA9, contactId));

        activity.findViewById(R.id.btn_update).performClick();
        waitFor(activity::isFinishing);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("Contact updated", ShadowToast.getTextOfLatestToast());
        Cursor emails = resolver.query(Data.CONTENT_URI, new String[] { Email.ADDRESS },
                "contact_id=? AND mimetype=?", new String[] { String.valueOf(contactId), Email.CONTENT_ITEM_TYPE }, null);
        assertTrue(emails.moveToFirst());
        assertEquals("han@example.com", emails.getString(0));
        emails.close();
    }

    @Test
    public void anUnknownCardClearsTheUpdateFlagAndFinishes() throws Exception {
        long contactId = addCardContact(resolver, "Li Lei", "13800000003", "c-unknown");

        final ContactCompareActivity activity = Robolectric.buildActivity(ContactCompareActivity.class,
                new Intent(context, ContactCompareActivity.class).putExtra("_id", contactId)).setup().get();
        waitFor(activity::isFinishing);

        assertTrue(activity.isFinishing());
        assertEquals("This card is no longer valid", ShadowToast.getTextOfLatestToast());
        assertEquals("0", profileColumn(Data.DATA9, contactId));
    }

    @Test
    public void aContactWithoutCardFinishesAtOnce() {
        long contactId = MergeContactActivityTest.addRawContact(resolver, "Nobody", "13800000004", Phone.TYPE_MOBILE, null);

        ContactCompareActivity activity = Robolectric.buildActivity(ContactCompareActivity.class,
                new Intent(context, ContactCompareActivity.class).putExtra("_id", contactId)).setup().get();

        assertTrue(activity.isFinishing());
        assertEquals("Can't find contact", ShadowToast.getTextOfLatestToast());
    }
}
