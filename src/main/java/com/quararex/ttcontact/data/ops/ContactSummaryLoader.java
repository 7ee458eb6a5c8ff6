/*
 * Builds a short ContactSummary for one contact from two provider queries. The first query reads
 * the contact row for its display name and photo id. The second walks the data rows and keeps up
 * to two phones plus the first organization, email, postal address and custom profile row it
 * meets. A boolean per single-valued kind turns that kind off after its first hit, while phones
 * are counted up to a cap of two. The phones are sorted by their own ordering before filling
 * firstItem and secondItem.
 */
package com.quararex.ttcontact.data.ops;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;

import com.quararex.ttcontact.data.ContactSummary;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Loads a short summary of a single contact.
 */
public final class ContactSummaryLoader {

    /**
     * Position 0 is the MIME type and positions 1 to 9 are DATA1 to DATA9.
     */
    static private String[] SUMMARY_PROJECTION = { Data.MIMETYPE, Data.DATA1, Data.DATA2,
            Data.DATA3, Data.DATA4, Data.DATA5, Data.DATA6, Data.DATA7, Data.DATA8, Data.DATA9, };

    public static ContactSummary loadSummary(Context ctx, long id) {
        final ContactSummary cont = new ContactSummary();
        final ContentResolver resolver = ctx.getContentResolver();
        Uri contact = ContentUris.withAppendedId(Contacts.CONTENT_URI, id);

        // first load the contact information
        Cursor cursor = resolver.query(contact, new String[] { Contacts.DISPLAY_NAME,
                Contacts.PHOTO_ID }, null, null, null);
        // If the contact row is missing, displayName and photoId keep their defaults and the data
        // query still runs.
        if (cursor.moveToFirst()) {  // we have data
            String name = cursor.getString(0);
            long photoId = cursor.getLong(1);
            cont.displayName = name;
            cont.photoId = photoId;
        }
        cursor.close();
        // now load contact items
        Uri data = Uri.withAppendedPath(contact, Contacts.Data.CONTENT_DIRECTORY);
        // Ascending is_super_primary puts unflagged rows (0) before super-primary ones (1), so
        // among several rows of one kind the first-hit rule takes an unflagged row first.
        cursor = resolver.query(data, SUMMARY_PROJECTION, null, null, "is_super_primary ASC");

        boolean lookForOrganization = true;
        boolean lookForEmail = true;
        boolean lookForAddress = true;
        boolean lookForProfile = true;

        // Caps phones at two; a third phone row matches no branch and is ignored.
        int phoneCount = 0;

        ArrayList<ContactSummary.Phone> phones = new ArrayList<ContactSummary.Phone>();

        Resources r = ctx.getResources();

        while (cursor.moveToNext()) {
            String mime = cursor.getString(0);
            // look for a phone value if we need more
            if (phoneCount < 2 && mime.equals(Phone.CONTENT_ITEM_TYPE)) {
                // there are more phones to display, and this is one of them
                phoneCount++;

                int kind = cursor.getInt(2);
                String number = cursor.getString(1);
                CharSequence label = Phone.getTypeLabel(r, kind, cursor.getString(3));
                phones.add(new ContactSummary.Phone(kind, label.toString(), number));
            }
            else if (lookForOrganization && mime.equals(Organization.CONTENT_ITEM_TYPE)) {
                lookForOrganization = false;

                // Null columns are skipped so they leave the summary's existing values. DATA1 is
                // the company, DATA5 the department and DATA4 the title stored as position.
                if (!cursor.isNull(1)) {
                    cont.company = cursor.getString(1);
                }
                if (!cursor.isNull(5)) {
                    cont.department = cursor.getString(5);
                }
                if (!cursor.isNull(4)) {
                    cont.position = cursor.getString(4);
                }
            }
            else if (lookForEmail && mime.equals(Email.CONTENT_ITEM_TYPE)) {
                lookForEmail = false;
                cont.email = cursor.getString(1);
            }
            else if (lookForAddress && mime.equals(StructuredPostal.CONTENT_ITEM_TYPE)) {
                lookForAddress = false;
                // DATA1 of a postal row is its formatted address, which is used as a single
                // location string.
                cont.location = cursor.getString(1);
            }
            else if (lookForProfile && mime.equals("vnd.android.cursor.item/contact_profile")) {
                lookForProfile = false;
                cont.signature = cursor.getString(1);
                // DATA6 and DATA9 are the same profile columns that ContactEntityLoader reads as
                // workplace and the visibility flag; here they become the theme id and hasUpdate.
                cont.setThemeId(cursor.getString(6));

                if (cursor.getInt(9) > 0) {
                    cont.hasUpdate = true;
                }
                else {
                    cont.hasUpdate = false;
                }
            }

        }
        // Sort order comes from ContactSummary.Phone's own comparison, so which phone becomes
        // firstItem depends on that ordering and not on row order.
        Collections.sort(phones);

        final int numFound = phones.size();
        // With no phones both items stay unset; more than two is impossible because of the cap
        // above.
        if (numFound == 1) {
            cont.firstItem = phones.get(0);
        }
        else if (numFound == 2) {
            cont.firstItem = phones.get(0);
            cont.secondItem = phones.get(1);
        }

        cursor.close();

        return cont;
    }
}
