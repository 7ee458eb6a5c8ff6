/*
 * Receives the dialer's async queries and routes them by token: 0 is the contacts cursor and 1 the
 * call-log cursor. The activity is held weakly, so a result that arrives after the activity is
 * collected, or while it finishes, is closed instead of used. Each cursor that is used gets a
 * change observer.
 */
package com.quararex.ttcontact.dialer;

import android.content.AsyncQueryHandler;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.lang.ref.WeakReference;

final class DialerQueryHandler extends AsyncQueryHandler {

	private WeakReference activityRef;

	public DialerQueryHandler(Context context) {
		super(context.getContentResolver());
		activityRef = new WeakReference<DialerActivity>((DialerActivity) context);
	}

	@Override
	protected final void onQueryComplete(int token, Object cookie, Cursor cursor) {
		DialerActivity activity = (DialerActivity) activityRef.get();
		if (activity == null || activity.isFinishing()) {
			if (cursor != null) {
				cursor.close();
			}
			return;
		}
		if (cursor != null) {
			switch (token) {
			case 0:
				cursor.registerContentObserver(new DialerContactObserver(this, activity));
				activity.onContactsLoaded(cursor);
				// Only the first contacts load builds the adapter and seeds the dialed number from
				// the launch Uri, e.g. "tel:12345" becomes "12345". Later loads swap the cursor,
				// which closes the old one.
				if (activity.contactAdapter == null) {
					activity.contactAdapter = new DialerCursorAdapter(activity, cursor);
					Uri uri = activity.dataUri;
					if (uri != null) {
						String filterString = uri.toString();
						filterString = filterString.replaceAll("tel:", "");
						activity.dialedNumber.append(filterString);
						activity.dialNumberView.append(filterString);
					} 
				} else {
					activity.contactAdapter.swapCursor(cursor);
				}
				break;
			case 1:
				cursor.registerContentObserver(new CallLogTypeObserver(this, activity));
				// A call-log result is indexed only when no CursorIndexTask is pending.
				if (activity.unusedAdapter == null) {
					activity.unusedAdapter = new CursorIndexTask(activity);
					activity.unusedAdapter.execute(cursor);
				}
				break;
			}

		}
	}
}
