/*
 * Dialog button handler that cancels the dialog and then empties the activity's friends bar,
 * dropping its selections, cached portraits and item views.
 */
package com.quararex.ttcontact.flick;

import android.content.DialogInterface;

final class CancelDialogClickListener implements
		DialogInterface.OnClickListener {

	private ContactFlickActivity activity;

	CancelDialogClickListener(ContactFlickActivity a) {
		this.activity = a;
	}

	public final void onClick(DialogInterface dlg, int code) {
		dlg.cancel();
		this.activity.friendsBar.clearItems();
	}
}
