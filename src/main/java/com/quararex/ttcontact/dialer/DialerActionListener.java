/*
 * Maps the dialer's action dialog picks: 0 copies to the clipboard, 1 starts an SMS to
 * dialedNumber, 2 inserts dialedNumber as a new contact, and 3 asks for dialog 4.
 */
package com.quararex.ttcontact.dialer;

import android.content.DialogInterface;

import com.quararex.ttcontact.contact.ContactUtils;

final class DialerActionListener implements DialogInterface.OnClickListener {
	private DialerActivity activity;

	DialerActionListener(DialerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case 0:
			activity.copyToClipboard();
			break;
		case 1:
			ContactUtils.sendSms(activity, activity.dialedNumber);
			break;
		case 2:
			ContactUtils.insertContact(activity, activity.dialedNumber.toString());
			break;
		case 3:
			activity.showDialog(4);
			break;
		default:
			break;
		}
	}
}
