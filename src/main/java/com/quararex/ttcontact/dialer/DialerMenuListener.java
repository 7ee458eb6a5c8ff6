/*
 * Maps the dialer's menu dialog picks: 0 copies to the clipboard, 1 starts an SMS to dialedNumber,
 * 2 asks for dialog 4, and 3 opens the text entity for contactId.
 */
package com.quararex.ttcontact.dialer;

import android.content.DialogInterface;

import com.quararex.ttcontact.contact.ContactUtils;

final class DialerMenuListener implements DialogInterface.OnClickListener {
	private DialerActivity activity;

	DialerMenuListener(DialerActivity activity) {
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
			activity.showDialog(4);
			break;
		case 3:
			ContactUtils.openTextEntity(activity, activity.contactId);
			break;
		default:
			break;
		}
		
	}
}
