/*
 * Click listener for the call-detail screen's message control; each click passes the activity's
 * context and current phoneNumber to ContactUtils.sendSms.
 */
package com.quararex.ttcontact.dialer;

import android.view.View;

import com.quararex.ttcontact.contact.ContactUtils;

final class CallDetailSmsClickListener implements View.OnClickListener {

    private CallLogDetailActivity activity;

    CallDetailSmsClickListener(CallLogDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        ContactUtils.sendSms(activity.context, (CharSequence) activity.phoneNumber);
    }
}
