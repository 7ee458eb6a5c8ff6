/*
 * Routes each finished query by token and writes its result into the member selector's fields,
 * starting the two follow-up queries from the first.
 */
package com.quararex.ttcontact.group;

import android.content.AsyncQueryHandler;
import android.database.Cursor;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.PhoneLookup;
import android.provider.ContactsContract.RawContacts;
import android.util.Log;
import android.view.View;

final class GroupQueryHandler extends AsyncQueryHandler {
	private GroupMemberSelectorActivity activity;

	public GroupQueryHandler(GroupMemberSelectorActivity activity) {
		super(activity.getContentResolver());
		this.activity = activity;
	}

	@Override
	protected final void onQueryComplete(int token, Object cookie, Cursor cursor) {
		if(cursor == null)
			return;
		switch (token) {
		case 0:
			// Joins the member contact ids, drops the trailing comma and wraps them: ids 3 and 7
			// give '(3,7)'; no members give '()'.
			String _contactIds = "";
			StringBuffer _contactIdBuf = new StringBuffer();
			try {
				if (cursor != null) {
					while (cursor.moveToNext()) {
						_contactIdBuf.append(cursor.getString(0));
						_contactIdBuf.append(",");
					}
					if (_contactIdBuf.length() > 1) {
						_contactIds = _contactIdBuf.substring(0, _contactIdBuf.length() - 1);
					}
				}
				_contactIds = "(" + _contactIds + ")";
				Log.e("contacts", "contactId is " + _contactIds);
				// Both follow-up queries exclude the members. The contact query also matches the
				// search text anywhere in the display name and sorts by locale-aware name order.
				activity.queryHandler.startQuery(1, null, Contacts.CONTENT_URI, GroupMemberSelectorActivity.contactProjection, activity.contactSelection + _contactIds + " AND " 
				        + Contacts.DISPLAY_NAME
						+ " like ?", new String[] { "%" + activity.searchText + "%" }, PhoneLookup.DISPLAY_NAME + " COLLATE LOCALIZED");

				activity.queryHandler.startQuery(2, null, RawContacts.CONTENT_URI, GroupMemberSelectorActivity.rawContactProjection, activity.rawContactSelection + _contactIds, null, null);
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			break;
		case 1:
			// The cursor is not closed here, since the adapter keeps it; the first result creates
			// and attaches the adapter.
			if (activity.adapter == null) {
				activity.adapter = new GroupMemberAdapter(activity, cursor);
				activity.listView.setAdapter(activity.adapter);
			} else {
				activity.adapter.changeCursor(cursor);
			}
			activity.progressBar.setVisibility(View.GONE);
			break;
		case 2:
			loadRawContactIds(cursor);
			break;
		}
	}

	private void loadRawContactIds(Cursor cursor) {
		try {
			// The map is rebuilt on each load. An exception while reading silently ends filling
			// with the entries read so far, and the cursor is always closed.
			activity.rawIdByContactId.clear();
			if (cursor != null) {
				while (cursor.moveToNext()) {
					activity.rawIdByContactId.put(cursor.getLong(1), cursor.getLong(0));
				}
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

}
