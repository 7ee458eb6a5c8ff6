/*
 * Passes the dialog's number to ContactUtils.insertContact when any of its buttons is clicked,
 * since the button index is ignored.
 */
package com.quararex.ttcontact.staging;

import android.content.DialogInterface;

import com.quararex.ttcontact.contact.ContactUtils;

final class SaveContactClickListener implements DialogInterface.OnClickListener {
	private CallDialogFragment dialog;

	SaveContactClickListener(CallDialogFragment dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(DialogInterface di, int i) {
         ContactUtils.insertContact(dialog.context, dialog.number);
	}

}
