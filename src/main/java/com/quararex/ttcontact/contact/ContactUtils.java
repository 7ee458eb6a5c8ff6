/*
 * Static helpers over the Contacts and CallLog providers, plus intents for calling, messaging,
 * e-mail and editing. Query helpers open a cursor, copy what they need into a list, array or
 * single value, and close the cursor in a finally block, so returning from inside try still closes
 * it. Most return null when the provider gives back no cursor. Intent helpers start activities
 * directly. callNumber, dialNumber and viewPostalAddress catch launch failures, and sendEmail
 * checks for a handler first; the rest let exceptions reach the caller.
 */
package com.quararex.ttcontact.contact;

import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.BaseColumns;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.telephony.PhoneNumberUtils;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.quararex.ttcontact.AppLog;
import com.quararex.ttcontact.R;
import com.quararex.ttcontact.data.CardInfo;
import com.quararex.ttcontact.data.ContactEntity;
import com.quararex.ttcontact.data.ops.ContactEntityMapper;
import com.quararex.ttcontact.data.ops.ContactOperations;
import com.quararex.ttcontact.utils.CardFileNames;
import com.quararex.ttcontact.utils.FileStore;
import com.quararex.ttcontact.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public final class ContactUtils {
    private static final String SEPARATOR = String.valueOf(';');

    /**
     * Returns a list of HashMaps for the contact's phone rows, keyed by Phone.NUMBER and
     * Phone.TYPE. The TYPE value holds the readable label string, not the numeric type. A number
     * matching one already kept is skipped, so the first one seen wins. Returns null if the query
     * yields no cursor.
     */
    public static ArrayList getPhoneEntries(Context context, long id) {
        Cursor c = null;
        ContentResolver cr = context.getContentResolver();
        try {
            // Contacts.CONTENT_URI plus the id and the data directory reaches the data rows of
            // every raw contact joined into this contact.
            Uri rawContactUri = ContentUris.withAppendedId(
                    Contacts.CONTENT_URI, id);
            Uri entityUri = Uri.withAppendedPath(rawContactUri,
                    Contacts.Data.CONTENT_DIRECTORY);
            c = cr.query(
                    entityUri,
                    new String[] { CommonDataKinds.Phone.NUMBER,
                            CommonDataKinds.Phone.TYPE,
                            CommonDataKinds.Phone.LABEL },
                    Data.MIMETYPE + "='" + Phone.CONTENT_ITEM_TYPE + "'", null,
                    null);
            if (c != null) {
                HashMap data = null;
                boolean toAdd;
                int count, i;
                String number;
                Resources res;
                CharSequence label;
                ArrayList entries = new ArrayList();
                ArrayList array = new ArrayList();
                res = context.getResources();
                while (c.moveToNext()) {
                    // Adds each number that is not yet in the list.
                    number = c.getString(0);
                    toAdd = true;
                    count = array.size();
                    if (count != 0) {
                        for (i = 0; i < count; i++) {
                            // compare ignores formatting, so "555-0100" and "5550100" count as the
                            // same. Each new number is checked against every kept one, so the work
                            // grows with the square of the row count.
                            boolean same = PhoneNumberUtils.compare(context, number,
                                    (String) array.get(i));
                            AppLog.debug(number + "  " + (String) array.get(i)
                                    + same);
                            if (same == true) {
                                toAdd = false;
                                break;
                            }
                        }
                    }
                    if (toAdd == true) {
                        array.add(number);
                        // getTypeLabel uses the custom label from column 2 when the type is
                        // custom, and otherwise the localized name of the type.
                        label = CommonDataKinds.Phone.getTypeLabel(res,
                                c.getInt(1), c.getString(2)).toString();
                        data = new HashMap();
                        data.put(Phone.NUMBER, number);
                        data.put(Phone.TYPE, label);
                        entries.add(data);
                    }
                }
                return entries;
            }
        }

        finally {
            if (c != null) {
                c.close();
            }
        }
        return null;

    }

    /**
     * 从profile中数据同步到Contact中
     */
    public static void updateContact(Context context, CardInfo source) {
        // Converts the card to an entity, writes the portrait file, builds provider operations and
        // applies them as one batch. The portrait is written first, so it remains even if the
        // batch fails. Both batch exceptions are printed and swallowed, so the caller learns
        // nothing of the outcome.
        ContentResolver resolver = context.getContentResolver();
        ContactEntity entity = ContactEntityMapper.toEntity(source);
        FileStore.writeEncodedFile(context, source.portrait,
                CardFileNames.portraitFileName(source.portraitId));
        ArrayList operations = ContactOperations.buildOperations(context,
                entity);
        try {
            resolver.applyBatch(ContactsContract.AUTHORITY, operations);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (OperationApplicationException e2) {
            e2.printStackTrace();
        }

    }

    public static void sendSms(Context context, CharSequence text) {
        // text becomes the address part of the sms: URI, so it is the recipient, not a message
        // body.
        Uri smsToUri = Uri.fromParts("sms", text.toString(), null);
        Intent smsIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
        // With no matching activity, startActivity throws ActivityNotFoundException to the caller.
        context.startActivity(smsIntent);
    }

    public static void callNumber(Context context, String phoneNumber) {
        // A null or empty number does nothing.
        if (!TextUtils.isEmpty(phoneNumber)) {
            Intent intent = new Intent(Intent.ACTION_CALL, Uri
                    .parse("tel:" + phoneNumber));

            try {
                // ACTION_CALL dials without a confirmation step. Any launch failure, such as a
                // missing call permission, shows the no_permission_to_call toast instead.
                context.startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(context, R.string.no_permission_to_call,
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    public static void sendMultipartSms(String address, String message) {
        SmsManager sMgr = SmsManager.getDefault();
        // divideMessage splits text longer than one SMS into parts. Each part is then sent as its
        // own message, with no sent or delivery callbacks.
        ArrayList<String> phoneTextBlocks = sMgr.divideMessage(message);
        for (String smsNode : phoneTextBlocks) {
            sMgr.sendTextMessage(address, null, smsNode, null, null);
        }
    }

    /**
     * Reads data7 of every row with this MIME type into a set and checks membership, so the cost
     * grows with all such rows on the device, not with one contact.
     */
    public static boolean containsProfileKey(ContentResolver resolver,
            String profileKey) {
        Cursor c = resolver.query(Data.CONTENT_URI,
                new String[] { "data7" },
                "mimetype=?",
                new String[] { "vnd.android.cursor.item/contact_profile" }, null);
        HashSet ids = new HashSet();
        while (c.moveToNext()) {
            ids.add(c.getString(0));
        }
        c.close();
        boolean result = ids.contains(profileKey);
        ids.clear();
        return result;
    }

    /**
     * Returns the contact's e-mail addresses in provider order with exact duplicates removed.
     * Addresses differing only in case or spacing stay as separate entries. A contact with no
     * addresses gives an empty array; a missing cursor gives null.
     */
    public static String[] getEmails(ContentResolver cr, long id) {
        Cursor c = null;
        try {
            Uri rawContactUri = ContentUris.withAppendedId(
                    Contacts.CONTENT_URI, id);
            Uri entityUri = Uri.withAppendedPath(rawContactUri,
                    Contacts.Data.CONTENT_DIRECTORY);
            c = cr.query(
                    entityUri,
                    new String[] { CommonDataKinds.Email.DATA },
                    Data.MIMETYPE + "='" + Email.CONTENT_ITEM_TYPE + "'",
                    null, null);
            if (c != null) {
                boolean toAdd;
                String email;
                ArrayList array = new ArrayList();
                while (c.moveToNext()) {
                    int length = array.size();
                    toAdd = true;
                    email = c.getString(0);
                    if (length != 0) {
                        for (int j = 0; j < length; j++) {
                            if (email.equals((String) array.get(j)) == true) {
                                toAdd = false;
                                break;
                            }
                        }
                    }
                    if (toAdd == true) {
                        array.add(email);
                    }
                }
                String as[] = (String[]) array.toArray(new String[0]);
                return as;
            }
        } finally {
            AppLog.info("finally run");
            if (c != null) {
                c.close();
            }
        }
        return null;
    }

    /**
     * Expects maps built by getPhoneEntries. Each becomes "number (label)", for example "5550100
     * (Mobile)", in the same order.
     */
    public static String[] formatPhoneLabels(ArrayList phoneEntries) {
        String[] results = new String[phoneEntries.size()];
        HashMap data = null;
        String number, labelName;
        int length = phoneEntries.size();
        for (int index = 0; index < length; index++) {
            data = (HashMap) phoneEntries.get(index);
            labelName = (String) data.get(Phone.TYPE);
            number = (String) data.get(Phone.NUMBER);
            results[index] = String.format("%s (%s)", number, labelName);
        }
        return results;
    }

    /**
     * Opens the system editor for the contact URI; nothing catches a launch failure.
     */
    public static void editContact(Context context, long id) {
        Intent intent = new Intent(Intent.ACTION_EDIT);
        Uri uri = ContentUris.withAppendedId(Contacts.CONTENT_URI, id);
        intent.setData(uri);

        context.startActivity(intent);
    }

    /**
     * Sends the same call intent as callNumber but skips the empty check; a null number throws on
     * toString.
     */
    public static void dialNumber(Context context, CharSequence number) {
        Uri dialUri = Uri.fromParts("tel", number.toString(), null);
        Intent intent = new Intent(Intent.ACTION_CALL, dialUri);

        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(context, R.string.no_permission_to_call,
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Looks up the URI-encoded number through PhoneLookup, counting only matches whose
     * IN_VISIBLE_GROUP is 1. Returns true when at least one row matches.
     */
    public static boolean isInVisibleGroup(Context context, String sphone) {
        Uri uri = ContactsContract.PhoneLookup.CONTENT_FILTER_URI;
        uri = Uri.withAppendedPath(uri, Uri.encode(sphone));

        final ContentResolver sContactsResolver = context
                .getContentResolver();

        Cursor cur = null;
        int counts;
        try {
            cur = sContactsResolver.query(uri, new String[] { Contacts._ID },
                    Contacts.IN_VISIBLE_GROUP + "='1'", null, null);
            counts = cur.getCount();
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return counts != 0 ? true : false;
    }

    /**
     * Returns every phone number of the contact as stored, without the duplicate removal
     * getPhoneEntries applies. Returns null when no cursor comes back.
     */
    public static String[] getPhoneNumbers(ContentResolver cr,long id) {
        Cursor cursor = null;
        try {
            Uri rawContactUri = ContentUris.withAppendedId(
                    Contacts.CONTENT_URI, id);
            Uri entityUri = Uri.withAppendedPath(rawContactUri,
                    Contacts.Data.CONTENT_DIRECTORY);
            cursor = cr.query(entityUri, new String[] { Phone.NUMBER },
                    Data.MIMETYPE + "='" + Phone.CONTENT_ITEM_TYPE + "'",
                    null, null);
            if (cursor != null) {
                ArrayList array = new ArrayList();
                while (cursor.moveToNext()) {                        
                    array.add(cursor.getString(0));
                }
                String as[] = (String[]) array.toArray(new String[0]);
                return as;
            }
        } finally {

            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Returns the number of rows deleted. An id of 0 leaves the where clause null, which deletes
     * the entire call log.
     */
    public static int deleteCallLog(Context context, long callLogId) {
        AppLog.debug("delete call log id:" + callLogId);
        ContentResolver cr = context.getContentResolver();
        String whereClause = null;

        if (callLogId != 0) {
            whereClause = CallLog.Calls._ID + "='" + callLogId + "'";
        }
        return cr.delete(CallLog.Calls.CONTENT_URI, whereClause, null);
    }

    /**
     * Matches the stored number string exactly, so the same number saved in another format is
     * kept. A null number deletes every call log row.
     */
    public static int deleteCallLogsByNumber(Context context, String number) {
        AppLog.debug("delete all call logs for number:" + number);
        ContentResolver cr = context.getContentResolver();
        String whereClause = null;
        String[] whereArgs = null;
        if (number != null) {
            whereClause = CallLog.Calls.NUMBER + "=?";
            whereArgs = new String[] { number };
        }

        return cr.delete(CallLog.Calls.CONTENT_URI, whereClause, whereArgs);
    }
    

    /**
     * Returns the id of the first raw contact for the contact, in provider order since no sort
     * order is given. Returns -1 when there is none or no cursor comes back.
     */
    public static long getRawContactId(ContentResolver contentResolver, long contactId) {
        Cursor c = null;
        try {
            String[] projection = { RawContacts._ID,};
            String selection = RawContacts.CONTACT_ID + "=" + contactId;

            // Query raw contacts
            c = contentResolver.query(RawContacts.CONTENT_URI, projection, selection, null, null);

            if (c != null && c.moveToFirst()) {
                return c.getLong(0);
            }
            return -1;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * Opens the contacts insert screen with the phone field prefilled; the user then completes or
     * cancels it.
     */
    public static void insertContact(Context context,CharSequence number) {
        Intent intent = new Intent(Intent.ACTION_INSERT, Contacts.CONTENT_URI);
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, number);
        context.startActivity(intent);
    }

    /**
     * Collects all raw contact ids as boxed Longs. The list is never null; it is empty when
     * nothing matches or the query returns no cursor.
     */
    public static ArrayList getRawContactIds(ContentResolver cr, long id) {
        ArrayList array = new ArrayList();

        Cursor cursor = null;
        try {
            String[] projection = { RawContacts._ID,};
            String selection = RawContacts.CONTACT_ID + "=" + id;

            // Query raw contacts
            cursor = cr.query(RawContacts.CONTENT_URI, projection, selection, null, null);

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    array.add(cursor.getLong(0));
                }
                
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return array;
    }

    /**
     * An id of 0 is ignored; the id is passed under the Contacts._ID key.
     */
    public static void openTextEntity(Context context, long id) {
        if (id != 0) {
            Intent intent = new Intent(context, ContactTextEntityActivity.class);
            intent.putExtra(ContactsContract.Contacts._ID, id);
            context.startActivity(intent);
        }
    }

    public static void sendEmail(Context context, String emailAddr) {
        Uri uri = Uri.fromParts("mailto", emailAddr, null);
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        // Checks for an e-mail handler before launching, because ACTION_SENDTO with no handler
        // would throw.
        if (NetworkUtils.isIntentAvailable(context, intent)) {
            context.startActivity(intent);
        } else {
            Toast.makeText(context, R.string.no_aviable_email_client,
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * withAppendedPath treats the number as an already-encoded segment, unlike isInVisibleGroup,
     * which encodes it first. Returns the first matching contact id, or 0 when there is none.
     */
    public static long getContactIdByPhone(Context context, String phoneNumber) {
        Cursor c = null;
        try {
            Uri uri = Uri.withAppendedPath(
                    ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                    phoneNumber);
            c = context.getContentResolver().query(uri, new String[] { BaseColumns._ID }, null, null, null);
            
            if (c.moveToFirst()) {
                return c.getLong(0);
            }
        } finally {

            if (c != null) {
                c.close();
            }
        }
        return 0;
    }

    public static void openTextEntityForce(Context context, long id) {
        if (id != 0) {
            Intent intent = new Intent(context, ContactTextEntityActivity.class);
            intent.putExtra(ContactsContract.Contacts._ID, id);
            // Works like openTextEntity but also adds a FORCE_START extra set to true.
            intent.putExtra("FORCE_START", true);
            context.startActivity(intent);
        }
    }

    public static void viewPostalAddress(Context context, long postalId) {
        // Targets one data row by its id, typed as a postal address. If no viewer is installed,
        // the exception is only printed.
        Uri postalUri = ContentUris.withAppendedId(Data.CONTENT_URI, postalId);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(postalUri, CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns data7 from the first row of this MIME type that belongs to the contact, or null when
     * there is none.
     */
    public static String getProfileKey(Context context, long contactId) {
        Cursor c = null;
        String profileKey = null;
        ContentResolver cr = context.getContentResolver();
        try {
            c = cr
                    .query(
                            Data.CONTENT_URI,
                            new String[] { "data7" }, Data.MIMETYPE + "='"
                                    + "vnd.android.cursor.item/contact_profile" + "'" + " AND " + "contact_id" + "='"
                                    + contactId + "'", null, null);

            if (c.moveToFirst()) {
                profileKey = c.getString(0);
                return profileKey;
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return null;
    }
    
    /**
     * Returns the contact's display name, or null when the contact row does not exist.
     */
    public static String getDisplayName(Context context, long id)
    {
        Cursor c = null;
        String displayName = null;
        ContentResolver cr = context.getContentResolver();

        Uri contactUri = ContentUris.withAppendedId(Contacts.CONTENT_URI, id);
        try {
            c = cr.query(contactUri,
                    new String[] { Contacts.DISPLAY_NAME }, null, null,
                    null);

            if (c.moveToFirst()) {
                displayName = c.getString(0);
                return displayName;
            }
        }         
        finally {
            if (c != null) {
                c.close();
            }
        }
        return null;
    }

    public static void openCompare(Context context, long contactId) {
        Intent intent = new Intent(context,ContactCompareActivity.class);
        // The contact id is passed to ContactCompareActivity under the Contacts._ID key.
        intent.putExtra(ContactsContract.Contacts._ID, contactId); 
        context.startActivity(intent);
    }
    
   

}
