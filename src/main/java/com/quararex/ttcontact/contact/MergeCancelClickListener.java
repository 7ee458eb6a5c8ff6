package com.quararex.ttcontact.contact;

import android.content.DialogInterface;

import com.quararex.ttcontact.AppLog;

/**
 * Dialog button handler that logs an entry and then cancels the dialog. Cancelling runs whatever
 * cancel listener the dialog has.
 */
final class MergeCancelClickListener implements DialogInterface.OnClickListener {
    private MergeContactActivity activity;

    MergeCancelClickListener(MergeContactActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int buttonId) {
		AppLog.error("enter dialog cancel");
		dialog.cancel();
	}

}
