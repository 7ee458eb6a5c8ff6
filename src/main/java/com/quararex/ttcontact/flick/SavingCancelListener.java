/*
 * Marks its SavePhotoTask as cancelled when the progress dialog is cancelled; the background save
 * carries on regardless.
 */
package com.quararex.ttcontact.flick;

import android.content.DialogInterface;

final class SavingCancelListener implements DialogInterface.OnCancelListener {
    private SavePhotoTask task;

    SavingCancelListener(SavePhotoTask task) {
        this.task = task;
    }

    public final void onCancel(DialogInterface dialog) {
        task.cancelled = true;
    }
}
