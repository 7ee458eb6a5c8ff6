/*
 * Sends an SMS through ContactUtils to the data1 value of the dialogArray entry at the clicked
 * index. The index must fall within the list the dialog was built from.
 */
package com.quararex.ttcontact.staging;

import android.content.DialogInterface;

import java.util.HashMap;

import com.quararex.ttcontact.contact.ContactUtils;

final class CopyNumberListener implements DialogInterface.OnClickListener {
    private ContactDialogFragment actions;

    CopyNumberListener(ContactDialogFragment actions) {
        this.actions = actions;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ContactUtils.sendSms(actions.getActivity(), (CharSequence) ((HashMap)
                actions.dialogArray.get(which)).get("data1"));
    }
}
