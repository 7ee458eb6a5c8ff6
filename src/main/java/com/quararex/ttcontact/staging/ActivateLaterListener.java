/*
 * Negative button of the activation prompt: it only cancels the dialog, and the stored fragment
 * reference is not used.
 */
package com.quararex.ttcontact.staging;

import android.content.DialogInterface;

final class ActivateLaterListener implements DialogInterface.OnClickListener {
    private ContactDialogFragment2 fragment;

    ActivateLaterListener(final ContactDialogFragment2 activity) {
        this.fragment = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        dialog.cancel();
    }
}
