/*
 * Handles a two-item choice dialog. Item 0 opens the system screen for inserting a new contact.
 * Item 1 starts QRScanActivity from the ContactListFragment found under its class-name tag, so the
 * result goes to that fragment's onActivityResult with request code 0.
 */
package com.quararex.ttcontact.staging;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.ContactsContract;

import com.quararex.ttcontact.flick.exchange.QRScanActivity;

final class ContactChoiceListener implements DialogInterface.OnClickListener {
    private ContactDialogFragment actions;

    ContactChoiceListener(ContactDialogFragment actions) {
        this.actions = actions;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case 0:
                Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
                // Any exception from starting the insert screen is discarded, for example when no
                // app handles the intent, and nothing is shown.
                try {
                    actions.startActivity(intent);
                } catch (Exception e) {
                }
                break;
            case 1:
                Intent intent2 = new Intent(actions.getActivity(), QRScanActivity.class);
                // The list fragment must be attached under its class name as tag, or the lookup
                // yields null.
                actions.getFragmentManager()
                        .findFragmentByTag(ContactListFragment.class.getName())
                        .startActivityForResult(intent2, 0);
                break;
            default:
                break;
        }
    }
}
