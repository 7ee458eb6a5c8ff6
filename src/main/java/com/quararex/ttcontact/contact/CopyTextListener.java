/*
 * Click handler that passes a fixed string, given at construction, to ContactUtils.sendSms
 * together with the owning activity.
 */
package com.quararex.ttcontact.contact;

import android.view.View;

final class CopyTextListener implements View.OnClickListener {
    private final String copyText;

    private ContactTextEntityActivity activity;

    CopyTextListener(ContactTextEntityActivity context, String textToCopy) {
        activity = context;
        copyText = textToCopy;
    }

    @Override
    public final void onClick(View v) {
        ContactUtils.sendSms(activity, copyText);
    }
}
