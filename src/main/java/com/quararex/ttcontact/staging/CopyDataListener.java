/*
 * Dials the number stored under data1 in the dialogArray entry at the clicked index. The
 * fragment's ipPrefix is put in front when one is set.
 */
package com.quararex.ttcontact.staging;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import java.util.HashMap;

import com.quararex.ttcontact.contact.ContactUtils;

final class CopyDataListener implements DialogInterface.OnClickListener {
    private ContactDialogFragment actions;

    CopyDataListener(ContactDialogFragment actions) {
        this.actions = actions;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String number = (String) ((HashMap)
                actions.dialogArray.get(which)).get("data1");
        // With prefix P and number 5550100, the dialed string is P5550100. A null or empty prefix
        // leaves the number unchanged.
        if (!TextUtils.isEmpty(actions.ipPrefix)) {
            number = actions.ipPrefix + number;
        }
        ContactUtils.dialNumber((Context) actions.getActivity(), (CharSequence) number);
    }
}
