/*
 * Handles a pick in a prefix dialog. Items 0 and 1 dial activity.pendingText behind one of two
 * fixed digit prefixes, item 2 asks the activity for dialog 5, and other items do nothing.
 */
package com.quararex.ttcontact.dialer;

import android.content.DialogInterface;

import com.quararex.ttcontact.contact.ContactUtils;

final class CallPrefixDialogListener implements DialogInterface.OnClickListener{
	private DialerActivity activity;
	
	CallPrefixDialogListener(DialerActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case 0:
			ContactUtils.dialNumber(activity, "17951"+ activity.pendingText);	
			break;
		case 1:
			ContactUtils.dialNumber(activity, "12593"+ activity.pendingText);
			break;
		case 2:
			activity.showDialog(5);
			break;
		default:
			break;
		}
	}

}
