/*
 * Receives the contact-picker query and hands the cursor to a PinyinIndexTask. The activity
 * reached through the weak reference decides whether the result is kept: if that activity is gone,
 * finishing, or has no adapter yet, the cursor is closed. The task itself is given the activity
 * passed at construction.
 */
package com.quararex.ttcontact.dialer;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;

import java.lang.ref.WeakReference;

final class PickerQueryHandler extends AsyncQueryHandler {

	private ChooseQuickDialContactActivity activity;
	private WeakReference activityRef;

	public PickerQueryHandler(ChooseQuickDialContactActivity activity,
			Context context, ContentResolver cr) {
		super(cr);
		this.activity = activity;
		activityRef = new WeakReference<ChooseQuickDialContactActivity>(
				(ChooseQuickDialContactActivity) context);
	}

	@Override
	protected final void onQueryComplete(int token, Object cookie,
			Cursor cursor) {
		ChooseQuickDialContactActivity contextObj = (ChooseQuickDialContactActivity) activityRef
				.get();
		if (contextObj == null || contextObj.isFinishing()
				|| contextObj.adapter == null) {
			if (cursor != null) {
				cursor.close();
			}
			return;
		}

		if (cursor != null) {
			new PinyinIndexTask(activity).execute(cursor);
		}
	}
}
