/*
 * Turns a choice in an options dialog into an action. Choice 0 copies the fragment's dial buffer;
 * choices 1 and 2 send an SMS or save a contact for the dialog's number. Choice 3 opens dialog 4
 * for the same number, and any other index does nothing.
 */
package com.quararex.ttcontact.staging;

import android.content.DialogInterface;

import com.quararex.ttcontact.contact.ContactUtils;

final class OptionsDialogClickListener implements DialogInterface.OnClickListener {
	private final DialerFragment dialerFragment;
	private CallDialogFragment dialog;

	OptionsDialogClickListener(CallDialogFragment dialog, DialerFragment dialerFragment) {
		this.dialog = dialog;
		this.dialerFragment = dialerFragment;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		switch(which){
		case 0:
			dialerFragment.copyToClipboard();
			return;
		case 1:
			ContactUtils.sendSms(this.dialog.context, this.dialog.number);
			return;
		case 2:
			ContactUtils.insertContact(this.dialog.context, this.dialog.number);
			return;
		case 3:
			CallDialogFragment.newInstance(4, this.dialog.number)
			.show(this.dialog.getFragmentManager(), String.valueOf(4));
		}
	}
}
