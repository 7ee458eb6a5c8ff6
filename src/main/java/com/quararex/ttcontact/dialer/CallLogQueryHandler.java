/*
 * Receives finished call-log queries for CallLogDetailActivity. A result for a missing or
 * finishing activity is closed and dropped. Otherwise the cursor gets a CallLogObserver, so later
 * data changes re-query through the activity. The cursor is then shown through the activity's
 * adapter, with its row count in the header text.
 */
package com.quararex.ttcontact.dialer;

import android.app.Activity;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;

import com.quararex.ttcontact.R;

final class CallLogQueryHandler extends AsyncQueryHandler {

	final CallLogDetailActivity activity;

	public CallLogQueryHandler(CallLogDetailActivity activity,
			ContentResolver cr) {
		super(cr);
		this.activity = activity;
	}

	@Override
	protected final void onQueryComplete(int token, Object cookie, Cursor cursor) {
		Activity ownerActivity = (Activity) activity.context;
		if (ownerActivity == null || ownerActivity.isFinishing()) {
			if (cursor != null) {
				cursor.close();
			}
			return;
		}
		if (cursor != null) {
			CallLogObserver observer = new CallLogObserver(this);
			cursor.registerContentObserver(observer);
			// The first result builds the adapter and binds it to the list; later results swap the
			// new cursor into the existing adapter.
			if (activity.loader == null) {
				activity.loader = new CallLogAdapter(activity, cursor);
				activity.listView.setAdapter(activity.loader);
			} else {
				activity.loader.swapCursor(cursor);
				activity.loader.notifyDataSetChanged();

			}
			// The row count is formatted into the calllogs string, e.g. 12 rows give "12".
			activity.times = String.valueOf(cursor.getCount());
			activity.callTimes.setText(String.format(activity
					.getString(R.string.calllogs), activity.times));
		}
	}
}
