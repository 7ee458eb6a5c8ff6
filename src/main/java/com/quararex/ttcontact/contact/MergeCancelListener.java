package com.quararex.ttcontact.contact;

import android.content.DialogInterface;
import android.os.AsyncTask;

/**
 * When the merge dialog is cancelled, it cancels the activity's find task with interruption if
 * that task is still running. It then finishes the activity in every case.
 */
final class MergeCancelListener implements DialogInterface.OnCancelListener {
    private MergeContactActivity activity;

    MergeCancelListener(MergeContactActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		if (activity.findTask != null
				&& AsyncTask.Status.RUNNING == activity.findTask.getStatus()) {
			activity.findTask.cancel(true);
		}

		activity.finish();
	}

}
