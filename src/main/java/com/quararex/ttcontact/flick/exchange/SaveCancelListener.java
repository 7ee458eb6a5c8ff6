/*
 * Cancel listener handed to the save progress dialog. It keeps the dialog fragment, and its
 * onCancel takes no action.
 */
package com.quararex.ttcontact.flick.exchange;

import android.content.DialogInterface;

final class SaveCancelListener implements DialogInterface.OnCancelListener {

    private SaveProgressDialog dialogHolder;

    SaveCancelListener(SaveProgressDialog holder) {
        dialogHolder = holder;
    }

    public final void onCancel(DialogInterface dialog) {
    }
}
