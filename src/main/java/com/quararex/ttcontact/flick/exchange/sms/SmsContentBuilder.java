/*
 * Produces plain-text descriptions of a contact or a card for an SMS body, prefixing each part
 * with localized labels. readContactPhones queries the contacts provider for the display name,
 * then up to two phone numbers with their type labels, one per line. buildCardText formats a
 * CardInfo's name, work phone and mobile phone.
 */
package com.quararex.ttcontact.flick.exchange.sms;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.text.TextUtils;

import com.quararex.ttcontact.AppLog;
import com.quararex.ttcontact.R;
import com.quararex.ttcontact.data.CardInfo;

public final class SmsContentBuilder {
    public SmsContentBuilder(Context context) {
        this.context = context;
    }

    /**
     * 最多取两个电话
     */
    public final String readContactPhones(long contactId) {

            ContentResolver cr = context.getContentResolver();
            StringBuilder builder = new StringBuilder();

            Uri contactRef = ContentUris.withAppendedId(Contacts.CONTENT_URI,
                    contactId);
            // 取联系人名
            Cursor contact = null;
            Resources res = context.getResources();
            try {
                contact = cr.query(contactRef, new String[] {
                        Contacts.DISPLAY_NAME
                }, null, null, null);
                // A missing contact returns null rather than partial text; the finally block still
                // closes the cursor.
                if (contact.moveToFirst()) {
                    String name = contact.getString(0);
                    builder.append(res.getString(R.string.send_card_name))
                            .append(name).append('\n');
                } else {
                    AppLog.error("the contact is null");
                    return null;
                }
            } finally {
                if (contact != null)
                    contact.close();
            }

            // 取联系人电话
            Cursor phones = null;
            // Counts the numbers appended; the loop stops after two.
            int limit = 0;
            try {
                // Selects this contact's phone data rows by MIME type and CONTACT_ID, with the id
                // written into the selection string.
                phones = cr.query(Data.CONTENT_URI, new String[] {
                        Phone.NUMBER, Phone.TYPE
                }, Data.MIMETYPE + "='" + Phone.CONTENT_ITEM_TYPE
                        + "' AND " + Phone.CONTACT_ID + "='" + contactId + "'",
                        null, null);
                // The limit is checked after moveToNext, so with three numbers a third row is
                // moved to but never read.
                while (phones.moveToNext() && limit != 2) {
                    limit++;
                    String number = phones.getString(0);
                    int type = phones.getInt(1);
                    // The empty string is the label returned for a custom type.
                    String label = Phone
                            .getTypeLabel(res, type, "")
                            .toString();
                    builder.append(label).append(':').append(number)
                            .append('\n');
                }
            } finally {
                if (phones != null)
                    phones.close();
            }

            // The text ends with a newline after the last number, or after the name when there are
            // no numbers.
            return builder.toString();

    }

    public final String buildCardText(CardInfo card) {
        StringBuilder builder = new StringBuilder();
        Resources res = context.getResources();
        builder.append(res.getString(R.string.send_card_name))
                .append(card.displayName).append('\n');
        // Null or empty phones are skipped. The mobile line has no trailing newline, so a card
        // with only a name ends in a newline.
        if (!TextUtils.isEmpty(card.workPhone)) {
            builder.append(res.getString(R.string.send_card_work))
                    .append(card.workPhone).append('\n');
        }
        if (!TextUtils.isEmpty(card.mobilePhone)) {
            builder.append(res.getString(R.string.send_card_mobile)).append(
                    card.mobilePhone);
        }
        return builder.toString();
    }

    private Context context;
}
