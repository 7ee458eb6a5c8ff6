/*
 * Confirms a history clear. The positive button casts the dialog's host activity to
 * ContactEntryActivity and calls deleteHistory, so only that activity can host the dialog.
 */
package com.quararex.ttcontact.contact;

import android.content.DialogInterface;

final class ClearHistoryClickListener implements DialogInterface.OnClickListener
{
    private PhoneOptionsDialog fragment;
    
    ClearHistoryClickListener(PhoneOptionsDialog ctx) {
        this.fragment = ctx;
    }

    public void onClick(DialogInterface arg0, int id) {
        ContactEntryActivity a = (ContactEntryActivity)this.fragment.getActivity();
        a.deleteHistory();
    }
}
