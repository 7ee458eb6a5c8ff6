/*
 * Handles a tap in the SMS chooser by taking the "data1" value of the phone entry at that index
 * and passing it, with the host activity, to ContactUtils.sendSms.
 */
package com.quararex.ttcontact.contact;

import android.content.DialogInterface;

import java.util.HashMap;

final class SmsItemClickListener implements DialogInterface.OnClickListener
{
    private PhoneOptionsDialog fragment;
    
    SmsItemClickListener(PhoneOptionsDialog ctx) {
        this.fragment = ctx;
    }

    public void onClick(DialogInterface arg0, int position) {
        CharSequence phone = (CharSequence) ((HashMap) fragment.phoneEntries
                .get(position)).get("data1");
        ContactUtils.sendSms(this.fragment.getActivity(), phone);
    }
}
