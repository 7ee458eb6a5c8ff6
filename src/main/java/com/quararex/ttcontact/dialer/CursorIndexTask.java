/*
 * Indexes a call-log cursor and then shows it. runInBackground replaces the activity's matchCache
 * and pendingRecords, walking every row and grouping row positions by the number in column 2.
 * onPostTarget installs or swaps the RecentCallsAdapter and clears unusedAdapter.
 * DialerQueryHandler starts a new task only while that field is null.
 */
package com.quararex.ttcontact.dialer;

import android.database.Cursor;

import com.quararex.ttcontact.utils.WeakAsyncTask;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

final class CursorIndexTask extends WeakAsyncTask<Cursor> {

	public CursorIndexTask(DialerActivity activity) {
		super(activity);
	}
	
	@Override
	protected Object runInBackground(Object target, Object... data) {
		DialerActivity activity = (DialerActivity)target;
		Cursor cursor = ((Cursor[])data)[0];
		activity.matchCache = new ConcurrentHashMap<String, ArrayList<Integer>>();
		activity.pendingRecords = new ArrayList<Integer>();
		// A null cursor leaves the previously stored currentCursor in place, so onPostTarget
		// redisplays that one.
		if (cursor != null) {
			activity.currentCursor = cursor;
		}
		if (cursor != null && cursor.moveToFirst()) {
			int count = 0;
			String number = null;
			do {
				number = cursor.getString(2);
				// Example: numbers A, B, A give matchCache {A: [0, 2], B: [1]} and pendingRecords
				// [0, 1], which is the first row of each distinct number.
				if (activity.matchCache.containsKey(number)) {
					activity.matchCache.get(number).add(count);
				} else {
					ArrayList<Integer> positions = new ArrayList<Integer>();
					positions.add(count);
					activity.matchCache.put(number, positions);
					synchronized (activity.unusedLock) {
						activity.pendingRecords.add(count);
					}
				}
				++count;
			} while (cursor.moveToNext());
			
		}
		return null;
	}

	@Override
	protected void onPreTarget(Object target) {
		
	}
	
	@Override
	protected void onPostTarget(Object target, Object result) {
		DialerActivity activity = (DialerActivity)target;
		if (activity.currentCursor != null) {
			if (activity.callLogAdapter == null) {
				activity.callLogAdapter = new RecentCallsAdapter(activity, activity.currentCursor);
				activity.getListView().setAdapter(activity.callLogAdapter);
			} else {
				activity.callLogAdapter.swapCursor(activity.currentCursor);
				activity.callLogAdapter.notifyDataSetChanged();
			}
		} 
		// Clearing this lets DialerQueryHandler start a new index task for the next call-log
		// result.
		activity.unusedAdapter = null;
	}

}
