package com.quararex.ttcontact;

import android.content.DialogInterface;
import android.content.Intent;

import com.quararex.ttcontact.service.SelfUpdateService;

/**
 * Dialog button handler that starts SelfUpdateService and passes the activity's updateVersion as
 * the target_version extra.
 */
final class UpdateClickListener implements DialogInterface.OnClickListener {
    private TTContactMainActivity activity;

    UpdateClickListener(TTContactMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Intent updateIntent = new Intent(activity, SelfUpdateService.class);
        // updateVersion is read at click time, so the service gets whatever value the activity
        // holds when the user confirms.
        updateIntent.putExtra("target_version", activity.updateVersion);
        activity.startService(updateIntent);
    }
}
