/*
 * Loads one contact's call history in three asynchronous steps told apart by token. Token 0,
 * started by queryPhones, fetches the contact's phone numbers. Token 2 runs one call-log filter
 * query per number and collects the matching call ids in selectedIds. Token 1 fetches those calls
 * by id and hands the cursor to the fragment's adapter. All shared state lives on
 * CallHistoryFragment: contactId, lastPosition, selectedIds, adapter and the static cached arrays.
 */
package com.quararex.ttcontact.contact;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.CallLog;
import android.provider.ContactsContract;

import com.quararex.ttcontact.AppLog;
import com.quararex.ttcontact.utils.WhereClause;

import java.util.HashMap;
import java.util.Set;

final class PhoneQueryHandler extends AsyncQueryHandler {
    private CallHistoryFragment state;

    public PhoneQueryHandler(final CallHistoryFragment activity, final ContentResolver cr) {
        super(cr);
        this.state = activity;
    }

    private void onNumberLogLoaded(final Cursor cursor, final Object cookie) {
        // The cookie is the index of the number this reply belongs to. Each call id found maps to
        // that index, so an id matched by two numbers keeps the later reply's index.
        int number = (Integer) cookie;
        HashMap<Long, Integer> idNumbers = this.state.selectedIds;
        while (cursor.moveToNext()) {
            idNumbers.put(cursor.getLong(0), number);
        }
        cursor.close();
        cursor.deactivate();

        // Triggered by the reply for the last index. For example, with 3 numbers lastPosition is 3
        // and cookie 2 starts this step. Any pending token 1 query is cancelled first, and nothing
        // is queried when no ids were collected.
        if (number == this.state.lastPosition - 1) {
            this.cancelOperation(1);
            Set<Long> ids = this.state.selectedIds.keySet();
            AppLog.debug("start query log");
            AppLog.debug("id size:" + ids.size());
            if (ids.size() == 0) {
                return;
            }
            int size = ids.size();
            WhereClause whereClause = new WhereClause(ContactsContract.CommonDataKinds.Phone._ID);
            int i = 0;
            for (Long id : ids) {
                AppLog.debug(id);
                if (i == size - 1) {
                    whereClause.addCondition(id);
                } else {
                    whereClause.addOrCondition(id);
                }
                i++;
            }
            String selection = whereClause.build();
            AppLog.error(selection);
            this.startQuery(1, null, CallLog.Calls.CONTENT_URI,
                    CallHistoryFragment.callLogColumns, selection, null, "date DESC");
        }
    }

    /**
     * Cancels any pending phone query, then requests the phone_v2 data rows of contactId. The id
     * is written into the selection text.
     */
    public final void queryPhones() {
        this.cancelOperation(0);
        Uri uri = ContactsContract.Data.CONTENT_URI;
        String whereClause = ContactsContract.Data.MIMETYPE
                + "='vnd.android.cursor.item/phone_v2'" + " AND "
                + ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "='" + this.state.contactId + "'";
        this.startQuery(0, null, uri, CallHistoryFragment.dataColumns, whereClause, null, null);
    }

    @Override
    protected final void onQueryComplete(final int token, final Object cookie, final Cursor cursor) {
        switch (token) {
            case 0:
                AppLog.debug("Loader Phone finish");
                Resources resources = this.state.getResources();
                // lastPosition tells onNumberLogLoaded when the last per-number reply has arrived;
                // it is set before the queries start, since a reply may come back at once.
                this.state.lastPosition = Math.min(cursor.getCount(), 128);
                int i = 0;
                // At most 128 numbers are handled; each one gets a token 2 query whose cookie is
                // its index.
                while (cursor.moveToNext()) {
                    String number = cursor.getString(0);
                    String cachedName = ContactsContract.CommonDataKinds.Phone.getTypeLabel(
                            resources, cursor.getInt(1), cursor.getString(2)).toString();
                    // Index i in both static arrays matches the cookie of that number's token 2
                    // query, so later replies can be tied back to it.
                    CallHistoryFragment.cachedNames[i] = number;
                    CallHistoryFragment.cachedNumbers[i] = cachedName;
                    AppLog.info("query filter" + number);
                    Uri uri = Uri.withAppendedPath(CallLog.Calls.CONTENT_FILTER_URI, number);
                    startQuery(2, i, uri, new String[]{BaseColumns._ID},
                            null, null, null);
                    i++;
                    if (i < 128) {
                        continue;
                    } else {
                        break;
                    }
                }
                cursor.close();
                cursor.deactivate();
                return;
            case 1:
                AppLog.debug("Loader LOG finish");
                if (cursor == null) {
                    AppLog.debug("cursor is NULL");
                } else {
                    AppLog.debug("cursor number:" + cursor.getCount());
                }
                // A null cursor is also passed on to the adapter.
                this.state.adapter.changeCursor(cursor);
                return;
            case 2:
                onNumberLogLoaded(cursor, cookie);
                return;
        }
    }
}
