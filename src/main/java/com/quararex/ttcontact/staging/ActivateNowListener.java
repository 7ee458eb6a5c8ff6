/*
 * Positive button of the activation prompt: it cancels the dialog first, then asks the
 * CardFlickFragment passed in at construction to check activation.
 */
package com.quararex.ttcontact.staging;

import android.content.DialogInterface;

final class ActivateNowListener implements DialogInterface.OnClickListener {
    private ContactDialogFragment2 fragment;

    private final CardFlickFragment presenter;

    ActivateNowListener(final ContactDialogFragment2 f_, final CardFlickFragment fragment) {
        this.fragment = f_;
        this.presenter = fragment;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        dialog.cancel();
        presenter.checkActivation();
    }
}
