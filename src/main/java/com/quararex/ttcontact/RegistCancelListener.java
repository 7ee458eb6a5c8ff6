/*
 * When the dialog it is attached to is cancelled, cancels the activity's RegisterTask with
 * cancel(true). It does nothing if no task exists or the task is already cancelled.
 */
package com.quararex.ttcontact;

import android.content.DialogInterface;

final class RegistCancelListener implements DialogInterface.OnCancelListener {
    private RegistSplashActivity activity;

    RegistCancelListener(RegistSplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        if (activity.registerTask != null && !activity.registerTask.isCancelled()) {
            activity.registerTask.cancel(true);
        }
    }
}
