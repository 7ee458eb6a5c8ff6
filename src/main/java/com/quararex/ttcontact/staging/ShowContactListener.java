/*
 * Dialog button handler that deletes the call log entries for the owner's phone number, using the
 * owner's context.
 */
package com.quararex.ttcontact.staging;

import android.content.DialogInterface;

import com.quararex.ttcontact.contact.ContactUtils;

final class ShowContactListener implements android.content.DialogInterface.OnClickListener {
	private CallDialogFragment owner;
	
	ShowContactListener(CallDialogFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		ContactUtils.deleteCallLogsByNumber(owner.context, owner.number);
	}

}
