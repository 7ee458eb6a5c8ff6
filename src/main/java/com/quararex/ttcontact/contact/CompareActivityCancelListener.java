package com.quararex.ttcontact.contact;

import android.content.DialogInterface;

/**
 * Finishes the owning ContactCompareActivity whenever the dialog it listens to is cancelled, for
 * example with the back key.
 */
final class CompareActivityCancelListener implements DialogInterface.OnCancelListener {
	private ContactCompareActivity activity;

	CompareActivityCancelListener(ContactCompareActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onCancel(DialogInterface dialog) {
		activity.finish();
	}

}
