package com.quararex.ttcontact.flick.exchange.sms;

import android.content.DialogInterface;

/**
 * Hands the number tapped in PhoneChooserDialog on to the dialog's listener.
 */
final class PhoneItemClickListener implements DialogInterface.OnClickListener {
    private PhoneChooserDialog dialog;

    PhoneItemClickListener(PhoneChooserDialog dialog) {
        this.dialog = dialog;
    }

    public final void onClick(DialogInterface d, int which) {
        dialog.dismissListener.onClick(d, which);
    }
}
