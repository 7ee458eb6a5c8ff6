/*
 * Finishes WhoHoldMyCardActivity when its loading progress dialog is cancelled, so backing out of
 * the load also closes the screen.
 */
package com.quararex.ttcontact.flick.manager;

import android.content.DialogInterface;

final class HoldCardCancelListener implements DialogInterface.OnCancelListener {
    private WhoHoldMyCardActivity activity;

    HoldCardCancelListener(WhoHoldMyCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        activity.finish();
    }
}
