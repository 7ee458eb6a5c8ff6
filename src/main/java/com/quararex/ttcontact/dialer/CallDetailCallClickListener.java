/*
 * Click listener for the call-detail screen's call control; each click reads the activity's
 * context and current phoneNumber and passes both to ContactUtils.dialNumber.
 */
package com.quararex.ttcontact.dialer;

import android.view.View;

import com.quararex.ttcontact.contact.ContactUtils;

final class CallDetailCallClickListener implements View.OnClickListener {

    private CallLogDetailActivity activity;

    CallDetailCallClickListener(CallLogDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        ContactUtils.dialNumber(activity.context, (CharSequence) activity.phoneNumber);
    }
}
