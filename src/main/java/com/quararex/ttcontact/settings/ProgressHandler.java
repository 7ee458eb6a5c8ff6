/*
 * Turns message codes from the service into progress state on the export/import activity. Codes 0
 * and 1 reset the title and counts and open the export or import progress dialog. Codes 12, 22 and
 * 23 retitle the dialog and zero it, 5 and 4 set its maximum and value from arg1, and 2 and 3
 * dismiss it. Codes 13 and 24 clear cancelRequested and refresh the cloud or local count text;
 * unlisted codes are ignored.
 */
package com.quararex.ttcontact.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.quararex.ttcontact.R;

final class ProgressHandler extends Handler {
	private ContactsExportImportActivity activity;
	
    ProgressHandler(final ContactsExportImportActivity activity) {
		this.activity = activity;
	}
    
    /**
     *  Handles progress messages sent by the service.
     */
    @Override
    public final void handleMessage(final Message msg) {
        switch (msg.what) {
        // Codes 0 and 1 set cancelRequested, the step 1 title, a maximum of 100 and progress 0,
        // and only then ask the activity to show the progress dialog.
        case 0:
            activity.cancelRequested = true;
            activity.progressTitle = activity.getString(R.string.backup_step1);
            activity.progressMax  = 100;
            activity.progress = 0;

            ContactsExportImportActivity.showExportProgress(activity);
            break;
        case 1:
            activity.cancelRequested = true;
            activity.progressTitle = activity.getString(R.string.restore_step1);
            activity.progressMax  = 100;
            activity.progress = 0;

            ContactsExportImportActivity.showImportProgress(activity);
            break;
        case 2:
            if (activity.progressDialog != null) {
                activity.progressDialog.dismiss();
            }
            break;
        case 3:
            if (activity.progressDialog != null) {
                activity.progressDialog.dismiss();
            }
            break;
        // Code 5 sets the maximum and code 4 the current value, both from arg1. The activity
        // fields are updated even when no dialog is showing.
        case 5:
            activity.progressMax = msg.arg1;
            if (activity.progressDialog != null) {
                activity.progressDialog.setMax(msg.arg1);
            }
            break;
        case 4:
            activity.progress = msg.arg1;
            if (activity.progressDialog != null) {
                activity.progressDialog.setProgress(msg.arg1);
            }
            break;
        // Code 12 moves to backup step 2 and also resets the maximum to arg1, while 22 and 23 move
        // to restore steps 2 and 3 and keep the current maximum. All three change nothing, fields
        // included, when no dialog exists.
        case 12:
            if (activity.progressDialog != null) {
                activity.progressTitle = activity.getString(R.string.backup_step2);
                activity.progress = 0;
                activity.progressDialog.setTitle(activity.progressTitle);
                activity.progressDialog.setMax(msg.arg1);
                activity.progressDialog.setProgress(activity.progress);
            }
            break;
        case 22:
            if (activity.progressDialog != null) {
                activity.progressTitle = activity.getString(R.string.restore_step2);
                activity.progress = 0;
                activity.progressDialog.setTitle(activity.progressTitle);
                activity.progressDialog.setProgress(activity.progress);
            }
            break;
        case 23:
            if (activity.progressDialog != null) {
                activity.progressTitle = activity.getString(R.string.restore_step3);
                activity.progress = 0;
                activity.progressDialog.setTitle(activity.progressTitle);
                activity.progressDialog.setProgress(activity.progress);
            }
            break;
        // Code 13 shows the cloud count saved in tt_settings under contacts_count, defaulting to
        // 0. RegisterTask writes that key.
        case 13:
            // Resets 'cancelRequested' flag
            activity.cancelRequested = false;
            try {
                SharedPreferences prefs = activity.getSharedPreferences("tt_settings",
                        Context.MODE_PRIVATE);
                activity.cloudContactCount = prefs.getInt("contacts_count", 0);
                if (activity.remoteCountView != null) {
                    activity.remoteCountView.setText("\u4e91\u7aef" + activity.cloudContactCount +
                            "\u4eba");
                }
            } catch (Exception e) {
            }

            break;
        // Code 24 shows arg1 as the local count, so arg1 = 57 shows the prefix, 57 and the suffix.
        // Exceptions are swallowed.
        case 24:
            // Resets 'cancelRequested' flag
            activity.cancelRequested = false;
            try {
                if (activity.localCountView != null) {
                    activity.localCountView.setText("\u672c\u5730" + msg.arg1 + "\u4eba");
                }
            } catch (Exception e) {
            	// ignored
            }
            break;
        }
    }
}
