/*
 * Cancel callback for a dialog in CardEditActivity; when the dialog is cancelled it hands its
 * activity to the static CardEditActivity.clearProgressShowing.
 */
package com.quararex.ttcontact.flick;

import android.content.DialogInterface;

final class CardEditCancelListener implements DialogInterface.OnCancelListener {

    private CardEditActivity activity;
    
    CardEditCancelListener(CardEditActivity activity) {
        this.activity = activity;
    }
    
    public final void onCancel(DialogInterface dialog) {
        CardEditActivity.clearProgressShowing(activity);
    }
    
}
