package com.quararex.ttcontact.data.ops;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;

import com.quararex.ttcontact.data.ContactEntity;
import com.quararex.ttcontact.utils.CardFileNames;
import com.quararex.ttcontact.utils.ContactDiffer;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Builds the provider batches that store a ContactEntity: the inverse of ContactEntityLoader,
 * including the app's own contact_profile row (columns as ContactSyncer reads them).
 */
public final class ContactOperations {

    static final String PROFILE_ITEM_TYPE = "vnd.android.cursor.item/contact_profile";

    /**
     * Inserts a new raw contact (no account) with every data row of the entity. The data rows
     * point back at the raw contact, operation 0 of the batch.
     */
    public static ArrayList<ContentProviderOperation> buildOperations(Context context,
            ContactEntity entity) {
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        ops.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI)
                .withValue(RawContacts.ACCOUNT_TYPE, null)
                .withValue(RawContacts.ACCOUNT_NAME, null).build());

        ContactEntity.StructuredName name = entity.structuredName;
        ops.add(insert(null, StructuredName.CONTENT_ITEM_TYPE)
                .withValue(StructuredName.DISPLAY_NAME, name.displayName)
                .withValue(StructuredName.GIVEN_NAME, name.givenName)
                .withValue(StructuredName.FAMILY_NAME, name.familyName)
                .withValue(StructuredName.MIDDLE_NAME, name.middleName)
                .withValue(StructuredName.PREFIX, name.prefix)
                .withValue(StructuredName.SUFFIX, name.suffix)
                .withValue(StructuredName.PHONETIC_GIVEN_NAME, name.phoneticGivenName)
                .withValue(StructuredName.PHONETIC_MIDDLE_NAME, name.phoneticMiddleName)
                .withValue(StructuredName.PHONETIC_FAMILY_NAME, name.phoneticFamilyName).build());

        addTypeValues(ops, null, Phone.CONTENT_ITEM_TYPE, Phone.NUMBER, entity.phones);
        addTypeValues(ops, null, Email.CONTENT_ITEM_TYPE, Email.ADDRESS, entity.emails);
        addTypeValues(ops, null, Website.CONTENT_ITEM_TYPE, Website.URL, entity.websites);
        addTypeValues(ops, null, Event.CONTENT_ITEM_TYPE, Event.START_DATE, entity.events);
        addIms(ops, null, entity);
        addOrganizations(ops, null, entity);
        addAddresses(ops, null, entity);
        for (String groupId : entity.groupIds) {
            ops.add(insert(null, GroupMembership.CONTENT_ITEM_TYPE)
                    .withValue(GroupMembership.GROUP_ROW_ID, groupId).build());
        }
        if (!TextUtils.isEmpty(entity.note)) {
            ops.add(insert(null, Note.CONTENT_ITEM_TYPE).withValue(Note.NOTE, entity.note).build());
        }
        // The card's portrait was saved to files/ before the contact is stored.
        byte[] photo = TextUtils.isEmpty(entity.photoId) ? null
                : readFile(context.getFileStreamPath(CardFileNames.portraitFileName(entity.photoId)));
        if (photo != null) {
            ops.add(insert(null, Photo.CONTENT_ITEM_TYPE).withValue(Photo.PHOTO, photo).build());
        }

        // Only a contact made from a card (its id is in the motto) gets a profile row.
        ContactEntity.Profile p = entity.profile;
        if (!TextUtils.isEmpty(p.motto)) {
            ops.add(insert(null, PROFILE_ITEM_TYPE)
                    .withValue("data1", p.nickname)              // signature
                    .withValue("data2", p.gender)                // status
                    .withValue("data3", p.weight)                // longitude
                    .withValue("data4", p.height)                // latitude
                    .withValue("data5", p.hometown)              // address
                    .withValue("data6", p.workplace)             // theme id
                    .withValue("data7", p.motto)                 // card id
                    .withValue("data8", p.age)                   // card version
                    .withValue("data9", p.visible ? 1 : 0)       // needs-update flag
                    .withValue("data10", p.avatarUrl)            // portrait id
                    .withValue("data11", p.age).build());        // server card version
        }
        return ops;
    }

    /**
     * Updates a stored contact from its card. entity.name holds the raw contact id: every kind
     * the differ found different is replaced by the entity's rows. Then the contact's profile row
     * takes the card version and its update flag is cleared.
     */
    public static ArrayList<ContentProviderOperation> buildOperations(ContactEntity entity,
            ContactDiffer diff, String contactId) {
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        String rawId = entity.name;
        if (diff.phoneState != 0) {
            delete(ops, rawId, Phone.CONTENT_ITEM_TYPE);
            addTypeValues(ops, rawId, Phone.CONTENT_ITEM_TYPE, Phone.NUMBER, entity.phones);
        }
        if (diff.emailState != 0) {
            delete(ops, rawId, Email.CONTENT_ITEM_TYPE);
            addTypeValues(ops, rawId, Email.CONTENT_ITEM_TYPE, Email.ADDRESS, entity.emails);
        }
        if (diff.organizationState != 0) {
            delete(ops, rawId, Organization.CONTENT_ITEM_TYPE);
            addOrganizations(ops, rawId, entity);
        }
        if (diff.websiteState != 0) {
            delete(ops, rawId, Website.CONTENT_ITEM_TYPE);
            addTypeValues(ops, rawId, Website.CONTENT_ITEM_TYPE, Website.URL, entity.websites);
        }
        if (diff.imState != 0) {
            delete(ops, rawId, Im.CONTENT_ITEM_TYPE);
            addIms(ops, rawId, entity);
        }
        if (diff.addressState != 0) {
            delete(ops, rawId, StructuredPostal.CONTENT_ITEM_TYPE);
            addAddresses(ops, rawId, entity);
        }
        ops.add(ContentProviderOperation.newUpdate(Data.CONTENT_URI)
                .withSelection(Data.CONTACT_ID + "=? AND " + Data.MIMETYPE + "=?",
                        new String[] { contactId, PROFILE_ITEM_TYPE })
                .withValue("data8", entity.profile.age)
                .withValue("data9", 0).build());
        return ops;
    }

    /**
     * A data row of the given kind for rawId, or for the raw contact inserted first in the batch
     * when rawId is null.
     */
    private static ContentProviderOperation.Builder insert(String rawId, String mimeType) {
        ContentProviderOperation.Builder b = ContentProviderOperation.newInsert(Data.CONTENT_URI)
                .withValue(Data.MIMETYPE, mimeType);
        return rawId == null ? b.withValueBackReference(Data.RAW_CONTACT_ID, 0)
                : b.withValue(Data.RAW_CONTACT_ID, Long.valueOf(rawId));
    }

    private static void delete(ArrayList<ContentProviderOperation> ops, String rawId, String mimeType) {
        ops.add(ContentProviderOperation.newDelete(Data.CONTENT_URI)
                .withSelection(Data.RAW_CONTACT_ID + "=? AND " + Data.MIMETYPE + "=?",
                        new String[] { rawId, mimeType }).build());
    }

    // Phones, emails, websites and events share the layout: value in data1, type, label.
    private static void addTypeValues(ArrayList<ContentProviderOperation> ops, String rawId,
            String mimeType, String valueColumn, ArrayList<ContactEntity.TypeValue> values) {
        for (ContactEntity.TypeValue v : values) {
            ops.add(insert(rawId, mimeType).withValue(valueColumn, v.value)
                    .withValue(Phone.TYPE, v.type).withValue(Phone.LABEL, v.label).build());
        }
    }

    private static void addIms(ArrayList<ContentProviderOperation> ops, String rawId,
            ContactEntity entity) {
        for (ContactEntity.Im im : entity.imAccounts) {
            ops.add(insert(rawId, Im.CONTENT_ITEM_TYPE).withValue(Im.DATA, im.account)
                    .withValue(Im.TYPE, im.type).withValue(Im.LABEL, im.label)
                    .withValue(Im.PROTOCOL, im.protocol)
                    .withValue(Im.CUSTOM_PROTOCOL, im.protocol == Im.PROTOCOL_CUSTOM ? im.host : null)
                    .build());
        }
    }

    private static void addOrganizations(ArrayList<ContentProviderOperation> ops, String rawId,
            ContactEntity entity) {
        for (ContactEntity.Organization org : entity.organizations) {
            ops.add(insert(rawId, Organization.CONTENT_ITEM_TYPE)
                    .withValue(Organization.COMPANY, org.company)
                    .withValue(Organization.TYPE, org.type).withValue(Organization.LABEL, org.label)
                    .withValue(Organization.TITLE, org.title)
                    .withValue(Organization.DEPARTMENT, org.department).build());
        }
    }

    private static void addAddresses(ArrayList<ContentProviderOperation> ops, String rawId,
            ContactEntity entity) {
        for (ContactEntity.Address a : entity.addresses) {
            ops.add(insert(rawId, StructuredPostal.CONTENT_ITEM_TYPE)
                    .withValue(StructuredPostal.TYPE, a.type)
                    .withValue(StructuredPostal.LABEL, a.label)
                    .withValue(StructuredPostal.STREET, a.street)
                    .withValue(StructuredPostal.CITY, a.city)
                    .withValue(StructuredPostal.REGION, a.region)
                    .withValue(StructuredPostal.POSTCODE, a.postcode)
                    .withValue(StructuredPostal.COUNTRY, a.country).build());
        }
    }

    // Null when the file is missing or unreadable.
    private static byte[] readFile(File file) {
        if (!file.exists()) {
            return null;
        }
        byte[] bytes = new byte[(int) file.length()];
        try {
            DataInputStream in = new DataInputStream(new FileInputStream(file));
            try {
                in.readFully(bytes);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
        return bytes;
    }
}
