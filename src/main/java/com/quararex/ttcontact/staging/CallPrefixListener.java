/*
 * Handles a pick from a three-item list in ContactDialogFragment. The first two items store a
 * fixed prefix string on the fragment and place the call. The third item opens a dialog of kind 4
 * for the same contact.
 */
package com.quararex.ttcontact.staging;

import android.content.DialogInterface;

final class CallPrefixListener implements DialogInterface.OnClickListener {
    private ContactDialogFragment actions;

    CallPrefixListener(ContactDialogFragment actions) {
        this.actions = actions;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case 0:
                // The prefix goes into the shared ipPrefix field before callWithIpPrefix runs. Any
                // other index falls through to the default and does nothing.
                actions.ipPrefix = "17951";
                ContactDialogFragment.callWithIpPrefix(actions);
                return;
            case 1:
                actions.ipPrefix = "12593";
                ContactDialogFragment.callWithIpPrefix(actions);
                return;
            case 2:
                ContactDialogFragment.newInstanceWithContact(4, actions.contactId)
                        .show(actions.getFragmentManager(), "4");
                return;
            default:
                return;
        }
    }
}
