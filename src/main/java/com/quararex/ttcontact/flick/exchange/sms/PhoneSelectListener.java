/*
 * Sends to the number the user picked in PhoneChooserDialog. The tapped item index selects from
 * the same phones list the dialog was built from, and that entry's Phone.NUMBER value is passed to
 * the fragment's sendTo.
 */
package com.quararex.ttcontact.flick.exchange.sms;

import android.content.DialogInterface;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import java.util.ArrayList;
import java.util.HashMap;

final class PhoneSelectListener implements DialogInterface.OnClickListener {
    private final ArrayList phones;
    private ContactListAdapter adapter;

    PhoneSelectListener(ContactListAdapter adapter, ArrayList phones) {
        this.adapter = adapter;
        this.phones = phones;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        HashMap entry = (HashMap) phones.get(which);
        String phoneNumber = (String) entry.get(Phone.NUMBER);
        adapter.fragment.sendTo(phoneNumber);
    }

}
