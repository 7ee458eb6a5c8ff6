/*
 * Finishes WhoViewMyUpdateActivity when its loading progress dialog is cancelled, so backing out
 * of the load also closes the screen.
 */
package com.quararex.ttcontact.flick.manager;

import android.content.DialogInterface;

final class UpdateCancelListener implements DialogInterface.OnCancelListener {
    private WhoViewMyUpdateActivity activity;

    UpdateCancelListener(WhoViewMyUpdateActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        activity.finish();
    }
}
