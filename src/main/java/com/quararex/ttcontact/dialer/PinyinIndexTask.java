/*
 * Builds the section index for the quick-dial contact picker. runInBackground walks the cursor
 * from its current position and passes the first char of column 3 through JniHelper.get1stPin. It
 * records, for each resulting head char, the row positions that produced it, and sorts the head
 * chars into sectionLabels. onPostTarget passes the cursor, labels and map to the activity's
 * adapter and hides its progress indicator.
 */
package com.quararex.ttcontact.dialer;

import android.database.CharArrayBuffer;
import android.database.Cursor;

import com.quararex.ttcontact.utils.JniHelper;
import com.quararex.ttcontact.utils.WeakAsyncTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

final class PinyinIndexTask extends WeakAsyncTask<Cursor> {

	private Cursor cursor;
	private HashMap sectionMap;
	private Character[] sectionLabels;
	private ChooseQuickDialContactActivity activity;
	
	public PinyinIndexTask(ChooseQuickDialContactActivity activity) {
		super(activity);
		this.activity = activity;
		sectionMap = new HashMap();
	}

	@Override
	protected Object runInBackground(Object target, Object... data) {
		cursor = ((Cursor[]) data)[0];
		JniHelper jniHelper = JniHelper.getInstance();
		ArrayList<Character> heads = new ArrayList<Character>();
		HashMap sectionMap = this.sectionMap;
		CharArrayBuffer buffer = new CharArrayBuffer(128);
		int i = 0;
		// Example: heads Z, A, Z give sectionMap {Z: [0, 2], A: [1]} and labels [A, Z]; an empty
		// cursor gives an empty label array.
		while (cursor.moveToNext()) {
			cursor.copyStringToBuffer(3, buffer);
			char pinyinHead = jniHelper.get1stPin(buffer.data[0]);
			ArrayList<Integer> headActualPos = null;
			if (sectionMap.containsKey(pinyinHead)) {
				headActualPos = (ArrayList<Integer>) sectionMap.get(pinyinHead);
			} else {
				headActualPos = new ArrayList<Integer>();
				sectionMap.put(pinyinHead, headActualPos);
				heads.add(pinyinHead);
			}
			headActualPos.add(i++);
			
		}
		Collections.sort(heads);
		sectionLabels = new Character[heads.size()];
		sectionLabels = heads.toArray(sectionLabels);
		
		return null;
	}

	@Override
	protected void onPostTarget(Object target, Object result) {
		ChooseQuickDialContactActivity activity = (ChooseQuickDialContactActivity)target;
		super.onPostTarget(activity, (Void)result);
		activity.adapter.setData(cursor, sectionLabels, sectionMap);
		this.activity.setProgressVisible(false);
	}
}
