/*
 * Click handler that opens the text-entity screen for the dialog's contact, then dismisses the
 * dialog.
 */
package com.quararex.ttcontact.contact;

import android.view.View;

final class ContactDialogClickListener implements View.OnClickListener {
    private ContactDetailDialog dialog;


    ContactDialogClickListener(ContactDetailDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        ContactUtils.openTextEntityForce(dialog.getContext(), dialog.contactId);
        dialog.dismiss();
    }
}
