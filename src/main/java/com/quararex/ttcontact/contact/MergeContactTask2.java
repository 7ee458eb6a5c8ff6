/*
 * Background task that finds duplicate contacts for a MergeContactActivity and then shows the
 * result. runInBackground fills activity.duplicates through MergeContactActivity.findDuplicates.
 * onPreTarget and onPostTarget get their target from WeakAsyncTask, while the result step updates
 * the title, selection map and adapter through the stored activity field, or finishes the screen.
 */
package com.quararex.ttcontact.contact;

import android.widget.Toast;

import com.quararex.ttcontact.R;
import com.quararex.ttcontact.data.ContactGroup;
import com.quararex.ttcontact.utils.WeakAsyncTask;

/**
 * Runs the duplicate search into activity.duplicates off the UI thread and shows progress dialog 0 while it
 * runs.
 */
final class MergeContactTask2 extends WeakAsyncTask {
	/**
	 * Strong reference used by the background step and the result step, separate from the target
	 * handed to super.
	 */
	private MergeContactActivity activity;

	public MergeContactTask2(MergeContactActivity target, MergeContactActivity t) {
		super(t);
		activity = target;
	}

	private Void mergeContacts() {
		MergeContactActivity.findDuplicates(activity, activity.duplicates);
		
		try {
			// Adds a 500 ms pause after the search before the result step runs; an interrupt is
			// only logged.
			Thread.sleep(500);
		} catch (InterruptedException e) {
			
			e.printStackTrace();
		}
		
		 return null;
	}

	@Override
	protected Object runInBackground(Object target, Object... args) {
		return mergeContacts();
	}
	@Override
	protected void onPreTarget(Object target) {
		MergeContactActivity activity = (MergeContactActivity) target;
		activity.showDialog(0);
	}
	@Override
	protected void onPostTarget(Object target, Object result) {
		MergeContactActivity activity = (MergeContactActivity) target;
		try {
			activity.dismissDialog(0);
			if (this.activity.duplicates.size() != 0) {
				this.activity.titleView.setText(String.format(this.activity.getString(R.string.contact_merge_result), this.activity.duplicates.size()));
				// Every group found is preselected by putting it into the adapter's selection map
				// under its list index.
				for (int i = 0; i < this.activity.duplicates.size(); i++) {
					this.activity.duplicateAdapter.getSelectedMap().put(i, (ContactGroup) this.activity.duplicates.get(i));
				}
				this.activity.duplicateAdapter.notifyDataSetChanged();
			} else {
				// With no duplicates the user gets a toast and the activity closes.
				Toast.makeText(activity, R.string.no_merge_contact, Toast.LENGTH_LONG).show();
				this.activity.finish();
			}
			
		} catch (Exception e) {
		}
	}
}
