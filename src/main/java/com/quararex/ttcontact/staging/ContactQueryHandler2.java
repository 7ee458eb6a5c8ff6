/*
 * Receives the results of the contact list's asynchronous content-provider queries and routes each
 * cursor by its token. Token 0 feeds the list adapter, 1 and 2 build ContentQueryMaps keyed by
 * contact_id for the adapter, 3 builds the phone map kept on the fragment, and 4 turns a list of
 * ids into a follow-up token-0 query. Tokens 1 to 3 each set a flag on the fragment marking that
 * lookup as finished. Results that arrive after the activity is gone or before the adapter exists
 * are closed and dropped.
 */
package com.quararex.ttcontact.staging;

import android.app.Activity;
import android.content.AsyncQueryHandler;
import android.content.ContentQueryMap;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.view.View;

import com.quararex.ttcontact.AppLog;

final class ContactQueryHandler2 extends AsyncQueryHandler {
    private ContactListFragment owner;

    public ContactQueryHandler2(final ContactListFragment owner, final Context context) {
        super(context.getContentResolver());
        this.owner = owner;
    }

    // Tokens: 0 contacts, 1 companies, 2 profiles, 3 phones, 4 contact ids of a group
    @Override
    protected final void onQueryComplete(final int token, final Object cookie,
            final Cursor cursor) {
        final Activity activity = this.owner.getActivity();
        // Results arriving after the screen is finishing or before its adapter exists are not
        // used; their cursors are closed in the else branch.
        if ((activity != null) && (!activity.isFinishing()) && (this.owner.adapter != null)) {
            if (cursor != null) {
                switch (token) {
                    case 0:
                        // The empty view shows only for a zero-row result outside a special group.
                        if ((cursor != null) && (cursor.getCount() == 0)
                                && (!this.owner.groupAdapter.getSelectedGroup().isSpecialGroup())) {
                            this.owner.emptyView.setVisibility(View.VISIBLE);
                        } else {
                            this.owner.emptyView.setVisibility(View.GONE);
                        }
                        // This branch leaves the cursor open for the adapter.
                        this.owner.adapter.changeCursor(cursor);
                        break;
                    case 1:
                        // keepUpdated true makes the map follow later changes to the cursor; rows
                        // are keyed by contact_id, so a later row with the same id replaces an
                        // earlier one.
                        ContentQueryMap cqm = new ContentQueryMap(cursor, "contact_id", true,
                                null);
                        this.owner.adapter.setGroupRows(cqm);
                        this.owner.organizationQueried = true;
                        AppLog.error("query company complete");
                        break;
                    case 2:
                        cqm = new ContentQueryMap(cursor, "contact_id", true, null);
                        this.owner.adapter.setContactRows(cqm);
                        this.owner.profileQueried = true;
                        AppLog.error("query profile complete");
                        break;
                    case 3:
                        // Not kept updated, so this phone map is a snapshot of the cursor at
                        // completion.
                        this.owner.queryMap = new ContentQueryMap(cursor, "contact_id", false,
                                null);
                        this.owner.phoneQueried = true;
                        AppLog.error("query phone complete");
                        break;
                    case 4:
                        StringBuffer idBuf = new StringBuffer();
                        String ids = "";

                        try {
                            if (cursor != null) {
                                while (cursor.moveToNext()) {
                                    idBuf.append(cursor.getString(0));
                                    idBuf.append(",");
                                }

                                // Drops the trailing comma: ids 7 and 9 give the buffer "7,9,"
                                // which becomes "7,9"; with no rows ids stays empty.
                                if (idBuf.length() > 1) {
                                    ids = idBuf.substring(0, idBuf.length() - 1);
                                }
                            }

                            // With no rows the clause becomes "_id IN ()", which SQLite accepts
                            // and which matches no rows.
                            ids = "(" + ids + ")";
                            // The "show_has_number" setting, false by default, adds a
                            // has_phone_number=1 filter to the same query.
                            final boolean showPhone = this.owner.getActivity().getSharedPreferences("tt_settings", Context.MODE_PRIVATE).getBoolean("show_has_number", false);
                            if (showPhone) {
                                // The follow-up query reuses token 0, so its result comes back
                                // through this method and reaches the adapter, sorted by display
                                // name.
                                this.owner.queryHandler.startQuery(
                                        0,
                                        null,
                                        ContactsContract.Contacts.CONTENT_URI,
                                        ContactListFragment.CONTACT_PROJECTION,
                                        "has_phone_number=1 AND display_name!='' AND _id IN "
                                                + ids, null, ContactsContract.Contacts.DISPLAY_NAME);
                            } else {
                                this.owner.queryHandler.startQuery(
                                        0,
                                        null,
                                        ContactsContract.Contacts.CONTENT_URI,
                                        ContactListFragment.CONTACT_PROJECTION,
                                        "display_name!='' AND _id IN " + ids, null,
                                        ContactsContract.Contacts.DISPLAY_NAME);
                            }
                        } finally {
                            // Unlike the other tokens, this cursor is only read for ids, so it is
                            // closed here even if building the query throws.
                            if (cursor != null) {
                                cursor.close();
                            }
                        }
                }
            }
        } else if (cursor != null) {
            cursor.close();
        }
    }
}
