package com.quararex.ttcontact.contact;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Data;

import com.quararex.ttcontact.AppLog;
import com.quararex.ttcontact.api.model.StatusItem;

import java.util.ArrayList;

/**
 * Writes the statuses the server reports for the phone's contacts into their contact_profile
 * rows (data2, the level of the status icon), in one batch.
 */
public final class ContactStatusWriter {
    private final Context context;
    private final ArrayList items;

    public ContactStatusWriter(Context context, ArrayList items) {
        this.context = context;
        this.items = items;
    }

    public final void write() {
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        for (Object each : items) {
            StatusItem item = (StatusItem) each;
            operations.add(ContentProviderOperation.newUpdate(Data.CONTENT_URI)
                    .withSelection(Data.CONTACT_ID + "=? AND " + Data.MIMETYPE + "=?",
                            new String[] { String.valueOf(item.id), "vnd.android.cursor.item/contact_profile" })
                    .withValue("data2", item.state).build());
        }
        try {
            context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, operations);
        } catch (Exception e) {
            AppLog.error("write status failed " + e);
        }
    }
}
