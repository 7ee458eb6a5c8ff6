/*
 * Wraps a Context to start contact actions. It can open the system editor for a contact id, build
 * an SMS of the contact's phones and pass it to SmsSendActivity with the name and card id, or
 * delete the contact through the content resolver.
 */
package com.quararex.ttcontact.contact;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;

import com.quararex.ttcontact.flick.exchange.sms.SmsContentBuilder;
import com.quararex.ttcontact.flick.exchange.sms.SmsSendActivity;

public final class ContactActions {
    private Context context;

    ContactActions(Context ctx) {
        context = ctx;
    }

    public void editContact(long id) {
        Intent intent = new Intent(Intent.ACTION_EDIT);
        // Appends the id as the last URI segment: id 42 gives the Contacts content URI followed by
        // /42.
        Uri editUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id);
        intent.setData(editUri);
        context.startActivity(intent);
    }

    public void sendSmsToContact(long l) {
        String smsContent = new SmsContentBuilder(context).readContactPhones(l);
        String ttcardId = ContactUtils.getProfileKey(context, l);
        String displayName = ContactUtils.getDisplayName(context, l);

        Intent intent = new Intent(context, SmsSendActivity.class);
        intent.putExtra("sms_content", smsContent);
        intent.putExtra("sms_display_name", displayName);
        // The card id extra is added only when getProfileKey returns non-null, so SmsSendActivity
        // has to treat it as optional.
        if (ttcardId != null) {
            intent.putExtra("sms_card_id", ttcardId);
        }

        com.quararex.ttcontact.AppLog.debug(new StringBuilder().append("contact id:").append(l).toString());
        com.quararex.ttcontact.AppLog.debug(new StringBuilder().append("card id:").append(ttcardId).toString());
        com.quararex.ttcontact.AppLog.debug(new StringBuilder().append("sms content:").append(smsContent).toString());

        context.startActivity(intent);
    }

    public boolean deleteContact(long contactId) {
        Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
        // Returns true when the resolver reports at least one deleted row, and false when no row
        // matched the id.
        int affected = context.getContentResolver().delete(uri, null, null);
        return affected != 0;
    }
}
