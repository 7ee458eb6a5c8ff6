/*
 * Handles a tap on one entry of a list dialog by sending the activity's invitation text to the
 * string at the tapped index.
 */
package com.quararex.ttcontact.contact;

import android.content.DialogInterface;

final class ChoiceClickListener implements DialogInterface.OnClickListener {
    private final String[] items;
    private ContactTextEntityActivity activity;

    ChoiceClickListener(ContactTextEntityActivity context, String[] entries) {
        activity = context;
        items = entries;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // invitationText is read when the tap happens, not when the listener is built, so the
        // latest text set on the activity is the one sent.
        ContactTextEntityActivity.sendInvitationTo(activity, items[which], activity.invitationText);
    }
}
