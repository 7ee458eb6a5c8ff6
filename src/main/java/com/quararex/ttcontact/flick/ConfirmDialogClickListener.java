/*
 * Dialog button handler that cancels the dialog, clears the activity's current card and then
 * empties its friends bar.
 */
package com.quararex.ttcontact.flick;

import android.content.DialogInterface;

final class ConfirmDialogClickListener implements
		DialogInterface.OnClickListener {

	private ContactFlickActivity activity;

	ConfirmDialogClickListener(ContactFlickActivity a) {
		this.activity = a;
	}

	public final void onClick(DialogInterface dlg, int code) {
		dlg.cancel();
		this.activity.clearCard();
		this.activity.friendsBar.clearItems();
	}
}
