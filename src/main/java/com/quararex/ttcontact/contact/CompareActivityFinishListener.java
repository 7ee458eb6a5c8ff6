package com.quararex.ttcontact.contact;

import android.content.DialogInterface;

/**
 * Finishes the given ContactCompareActivity when its dialog is cancelled. Its behaviour is the
 * same as CompareActivityCancelListener.
 */
final class CompareActivityFinishListener implements DialogInterface.OnCancelListener {
	private ContactCompareActivity activity;

	CompareActivityFinishListener(ContactCompareActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onCancel(DialogInterface dialog) {
		activity.finish();
	}

}
