/*
 * Click listener that reads the callback, country-code flag, context and session id through
 * owner.owner, then posts a login event with them, true and an empty string.
 */
package com.quararex.woa;

import android.content.DialogInterface;

final class PhoneSubmitListener implements DialogInterface.OnClickListener {

    private MobileLoginClickListener owner;

    PhoneSubmitListener(MobileLoginClickListener outer) {
        this.owner = outer;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        LoginDialogHelper.postLoginEventWithFlags(
                owner.owner.callback,
                owner.owner.showCountryCode,
                owner.owner.context, true, "", owner.owner.sessionId);
    }
}
