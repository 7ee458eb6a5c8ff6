/*
 * Handles the confirming button of a dialog: it closes the dialog, saves the chosen set as the
 * contact's group membership, and then starts a reload of the detail fragment.
 */
package com.quararex.ttcontact.contact;

import android.content.DialogInterface;

import java.util.Set;

final class ConfirmClickListener implements DialogInterface.OnClickListener {
    private final Set selected;
    private ContactDetailFragment host;

    ConfirmClickListener(ContactDetailFragment fragment, Set selectedItems) {
        host = fragment;
        selected = selectedItems;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Saving comes before the reload so the reloaded data can reflect the new membership.
        ContactDetailFragment.saveGroupMembership(host, selected);
        ContactDetailFragment.startReload(host, false, false);
    }
}
