/*
 * Reads every data row of one contact from the Contacts provider and folds them into a
 * ContactEntity through its builder. The constructor keeps the Resources and ContentResolver of
 * the given Context. loadContact queries the contact's data directory with a fixed projection and
 * dispatches each row on its MIME type. It then reads the generic DATA columns by position and
 * passes them to the matching builder call. Column numbers used in the dispatch are positions in
 * DATA_PROJECTION, so reordering that array changes what every branch reads. Rows of an
 * unrecognised MIME type are logged and skipped.
 */
package com.quararex.ttcontact.data.ops;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;

import com.quararex.ttcontact.AppLog;
import com.quararex.ttcontact.data.ContactEntity;
import com.quararex.ttcontact.data.ContactEntityBuilder;

import java.util.HashMap;

/**
 * Loads a single contact from the ContactsProvider.
 */
public final class ContactEntityLoader {
    /**
     * Used by the getTypeLabel and getProtocolLabel calls to turn numeric type codes into
     * localized label text.
     */
    private final Resources resources;
    private final ContentResolver resolver;

    private final HashMap cache = new HashMap();

    public ContactEntityLoader(Context context) {
        resources = context.getResources();
        resolver = context.getContentResolver();
    }

    static private final String[] ID_VERSION_PROJECTION = new String[] { Contacts._ID,
            ContactsContract.RawContacts.VERSION };

    /**
     * Position 0 is the MIME type, positions 1 to 10 are DATA1 to DATA10, and position 11 is the
     * row _ID. For example, cursor.getString(7) reads DATA7.
     */
    static private String[] DATA_PROJECTION = { Data.MIMETYPE, Data.DATA1, Data.DATA2, Data.DATA3,
            Data.DATA4, Data.DATA5, Data.DATA6, Data.DATA7, Data.DATA8, Data.DATA9,
            Data.DATA10, Data._ID };

    /**
     * Returns a built entity even when the contact has no data rows; in that case the builder is
     * built with nothing added, so callers get an empty entity rather than null.
     */
    public final ContactEntity loadContact(long id) {
        ContactEntityBuilder builder = ContactEntity.builder();

        // load contact raw data
        {
            // Builds the contact's URI with the id appended and then the data directory, which
            // lists every data row of every raw contact joined to this contact.
            Uri.Builder uriBuilder = Contacts.CONTENT_URI.buildUpon();
            ContentUris.appendId(uriBuilder, id);
            uriBuilder.appendPath(Contacts.Data.CONTENT_DIRECTORY);
            Uri dataUri = uriBuilder.build();

            // No selection and no sort order are given, so rows arrive in provider order, and each
            // branch below runs once per matching row.
            Cursor cursor = resolver.query(dataUri, DATA_PROJECTION, null, null, null);
            // An empty result is closed before the early return, because the loop below assumes
            // the cursor already sits on a row.
            if (!cursor.moveToFirst()) {
                cursor.close();
                return builder.build();
            }
            do {
                String type /* mime type */= cursor.getString(0);
                if (CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals(type)) {
                    String value /* the actual telephone number */= cursor.getString(1);
                    int kind = cursor.getInt(2);
                    String userLabel = cursor.getString(3);
                    // For a custom type the user's own label from DATA3 is used; for a standard
                    // type a localized name is looked up, and the label is stored as plain text.
                    CharSequence label = Phone.getTypeLabel(resources, kind, userLabel);
                    builder.addPhone(kind, label.toString(), value);
                }
                else if (CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE.equals(type)) {
                    // StructuredName spreads the name over DATA1 (display name), DATA2 (given),
                    // DATA3 (family), DATA4 (prefix), DATA5 (middle), DATA6 (suffix) and DATA7 to
                    // DATA9 (phonetic given, middle, family).
                    String displayName = cursor.getString(1);
                    String first = cursor.getString(2);
                    String last = cursor.getString(3);
                    String prefix = cursor.getString(4);
                    String middle = cursor.getString(5);
                    String suffix = cursor.getString(6);
                    String phoneticFirst = cursor.getString(7);
                    String phoneticMiddle = cursor.getString(8);
                    String phoneticLast = cursor.getString(9);
                   
                    builder.setDisplayName(displayName);
                    
                    builder.setPrefix(prefix);
                    builder.setSuffix(suffix);
                    builder.setFamilyName(last);
                    builder.setMiddleName(middle);
                    builder.setGivenName(first);
                    
                    builder.setPhoneticFamilyName(phoneticLast);
                    builder.setPhoneticMiddleName(phoneticMiddle);
                    builder.setPhoneticGivenName(phoneticFirst);
                    
                }
                else if (CommonDataKinds.Email.CONTENT_ITEM_TYPE.equals(type)) {
                    String value = cursor.getString(1);
                    int kind = cursor.getInt(2);
                    String userLabel = cursor.getString(3);
                    CharSequence label = Email.getTypeLabel(resources, kind, userLabel);
                    builder.addEmail(kind, label.toString(), value);
                }
                else if (CommonDataKinds.Im.CONTENT_ITEM_TYPE.equals(type)) {
                    // IM rows keep the type in DATA2, its label in DATA3, the protocol in DATA5
                    // and a custom protocol name in DATA6; DATA4 is not read.
                    String value = cursor.getString(1);
                    int type2 = cursor.getInt(2);
                    String label = cursor.getString(3);
                    int protocol = cursor.getInt(5);
                    String customProto = cursor.getString(6);

                    CharSequence typeString = Im.getTypeLabel(resources, type2, label);
                    CharSequence protocolString = Im.getProtocolLabel(resources, protocol,
                            customProto);
                    builder.addIm(type2, typeString.toString(), protocol, protocolString.toString(),
                            value);
                }
                else if (CommonDataKinds.Organization.CONTENT_ITEM_TYPE.equals(type)) {
                    // Organization rows keep the company in DATA1, the title in DATA4 and the
                    // department in DATA5, and the builder takes department before title.
                    String company = cursor.getString(1);
                    int kind = cursor.getInt(2);
                    String userLabel = cursor.getString(3);
                    String title = cursor.getString(4);
                    String department = cursor.getString(5);
                    CharSequence label = Organization.getTypeLabel(resources, kind, userLabel);
                    builder.addOrganization(kind, label.toString(), company, department, title);
                }
                else if ("vnd.android.cursor.item/contact_profile".equals(type)) {
                    // This custom MIME type stores gender in DATA2, workplace in DATA6, motto in
                    // DATA7 and the visibility flag in DATA9.
                    ContactEntity.Profile p = new ContactEntity.Profile();
                    p.nickname = cursor.getString(1);
                    p.gender = cursor.getInt(2);
                    p.workplace = cursor.getString(6);
                    p.motto = cursor.getString(7);
                    // Any positive value in DATA9 counts as visible; zero, negative or NULL
                    // (which getInt usually reads as 0) count as hidden.
                    if (cursor.getInt(9) > 0) {
                        p.visible = true;
                    }
                    else {
                        p.visible = false;
                    }
                    builder.setProfile(p);
                }
                else if (CommonDataKinds.Website.CONTENT_ITEM_TYPE.equals(type)) {
                    String str = cursor.getString(1) /* the actual url */;
                    int kind = cursor.getInt(2);
                    String userLabel = cursor.getString(3);
                    // Unlike the other kinds, the raw DATA3 label is passed without a getTypeLabel
                    // lookup, so a standard website type carries whatever DATA3 holds.
                    builder.addWebsite(kind, userLabel, str);
                }
                else if (CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE.equals(type)) {
                    // Postal rows use DATA4 for street, DATA7 for city, DATA8 for region, DATA9
                    // for postcode and DATA10 for country. addPostal takes country before
                    // postcode.
                    int kind = cursor.getInt(2);
                    String userLabel = cursor.getString(3);
                    CharSequence typeLabel = StructuredPostal.getTypeLabel(resources, kind,
                            userLabel);
                    String street = cursor.getString(4);
                    String city = cursor.getString(7);
                    String region = cursor.getString(8);
                    String postcode = cursor.getString(9);
                    String country = cursor.getString(10);
                    // Position 11 is the data row's own _ID, passed along with the address.
                    long id2 = cursor.getLong(11);
                    builder.addPostal(kind, typeLabel.toString(), street, city, region, country,
                            postcode, id2);
                }
                else if (CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE.equals(type)) {
                    // DATA1 of a membership row is the group row id, read as a string.
                    String groupId = cursor.getString(1);
                    builder.addGroup(groupId);
                }
                else if (CommonDataKinds.Event.CONTENT_ITEM_TYPE.equals(type)) {
                    String value = cursor.getString(1);
                    int kind = cursor.getInt(2);
                    String label = cursor.getString(3);
                    // only a custom event keeps its label
                    if (kind != 0) {
                        // For example, an event row of kind 3 is added with an empty label, while
                        // a row of kind 0 keeps its DATA3 text.
                        label = "";
                    }
                    builder.addEvent(kind, label, value);
                }
                else if (CommonDataKinds.Note.CONTENT_ITEM_TYPE.equals(type)) {
                    String noteValue = cursor.getString(1);
                    builder.setNote(noteValue);
                }
                else {
                    // Warnings only; the row contributes nothing to the entity.
                    AppLog.warn("unkown content item type:" + type);
                }
            } while (cursor.moveToNext());

            cursor.close();
        }

        return builder.build();
    }

}
