package com.quararex.ttcontact.data.ops;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.util.Base64;

import com.quararex.ttcontact.StandIns;
import com.quararex.ttcontact.data.CardInfo;
import com.quararex.ttcontact.data.ContactEntity;
import com.quararex.ttcontact.data.ContactSummary;
import com.quararex.ttcontact.utils.CardFileNames;
import com.quararex.ttcontact.utils.ContactDiffer;
import com.quararex.ttcontact.utils.FileStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A received card stored as a phone contact, and a stored one brought up to date with its card. */
@RunWith(RobolectricTestRunner.class)
public class ContactOperationsTest {

    private Context context;
    private ContentResolver resolver;

    @Before
    public void setUp() {
        StandIns.setUp();
        context = RuntimeEnvironment.getApplication();
        resolver = context.getContentResolver();
    }

    private static CardInfo card() {
        CardInfo card = new CardInfo();
        card.cardId = "c7";
        card.cardVersion = 3;
        card.displayName = "Li Lei";
        card.signature = "Hello";
        card.setThemeId("4");
        card.portraitId = "p9";
        card.mobilePhone = "13800000000";
        card.workPhone = "010-1234";
        card.email = "li@example.com";
        card.company = "Acme";
        card.position = "Lead";
        card.qq = "12345";
        card.location = "1 Main St";
        return card;
    }

    /** Saves the card as the save tasks do and returns the new contact's id. */
    private long save(CardInfo card) throws Exception {
        ContactEntity entity = ContactEntityMapper.toEntity(card);
        ContentProviderResult[] results = resolver.applyBatch(ContactsContract.AUTHORITY,
                ContactOperations.buildOperations(context, entity));
        Cursor c = resolver.query(ContentUris.withAppendedId(RawContacts.CONTENT_URI,
                ContentUris.parseId(results[0].uri)), new String[] { RawContacts.CONTACT_ID }, null, null, null);
        c.moveToFirst();
        long id = c.getLong(0);
        c.close();
        return id;
    }

    private String[] profileRow(long contactId) {
        Cursor c = resolver.query(Data.CONTENT_URI, new String[] { "data7", "data8", "data9", "data10", "data11" },
                "contact_id=? AND mimetype='vnd.android.cursor.item/contact_profile'",
                new String[] { String.valueOf(contactId) }, null);
        assertTrue(c.moveToFirst());
        String[] row = { c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4) };
        c.close();
        return row;
    }

    @Test
    public void aSavedCardReadsBackAsTheSameContact() throws Exception {
        FileStore.writeEncodedFile(context, Base64.encodeToString(new byte[] { 1, 2, 3 }, Base64.DEFAULT),
                CardFileNames.portraitFileName("p9"));
        long id = save(card());

        ContactEntity loaded = new ContactEntityLoader(context).loadContact(id);
        assertEquals("Li Lei", loaded.structuredName.displayName);
        assertEquals(2, loaded.phones.size());
        assertEquals("li@example.com", loaded.emails.get(0).value);
        assertEquals(4, loaded.imAccounts.get(0).protocol);
        assertEquals("Lead", loaded.organizations.get(0).title);
        assertEquals("1 Main St", loaded.addresses.get(0).street);
        assertEquals("c7", loaded.profile.motto);
        assertEquals("Hello", loaded.profile.nickname);

        ContactSummary summary = ContactSummaryLoader.loadSummary(context, id);
        assertEquals("4", summary.getThemeId());
        assertEquals("Hello", summary.signature);
        assertEquals("13800000000", summary.firstItem.number);
        assertNotEquals(0, summary.photoId);
        String[] profile = profileRow(id);
        assertEquals("3", profile[1]);
        assertEquals("0", profile[2]);
        assertEquals("p9", profile[3]);
        assertEquals("3", profile[4]);
    }

    @Test
    public void anUpdateReplacesOnlyTheKindsThatDiffer() throws Exception {
        long id = save(card());
        CardInfo changed = card();
        changed.cardVersion = 4;
        changed.mobilePhone = "13900000000";
        changed.email = "";
        changed.website = "http://li.example";
        ContactEntity local = new ContactEntityLoader(context).loadContact(id);
        ContactEntity remote = ContactEntityMapper.toEntity(changed);

        ContactDiffer diff = new ContactDiffer(local, remote);
        diff.compare();
        assertEquals(3, diff.phoneState);
        assertEquals(2, diff.emailState);
        assertEquals(1, diff.websiteState);
        assertEquals(0, diff.organizationState);
        assertEquals(0, diff.imState);

        Cursor c = resolver.query(Data.CONTENT_URI, new String[] { Data.RAW_CONTACT_ID }, "contact_id=?",
                new String[] { String.valueOf(id) }, null);
        c.moveToFirst();
        remote.name = c.getString(0);
        c.close();
        resolver.applyBatch(ContactsContract.AUTHORITY,
                ContactOperations.buildOperations(remote, diff, String.valueOf(id)));

        ContactEntity updated = new ContactEntityLoader(context).loadContact(id);
        assertEquals(remote.phones, updated.phones);
        assertEquals(0, updated.emails.size());
        assertEquals("http://li.example", updated.websites.get(0).value);
        assertEquals(1, updated.organizations.size());
        String[] profile = profileRow(id);
        assertEquals("4", profile[1]);
        assertEquals("0", profile[2]);
    }
}
