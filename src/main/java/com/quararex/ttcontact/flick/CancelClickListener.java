/*
 * Dialog button handler that cancels the dialog whose button was pressed, whatever the button id.
 */
package com.quararex.ttcontact.flick;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
	private ContactFlickActivity activity;
	CancelClickListener(ContactFlickActivity act) {
		this.activity = act;
	}

	@Override
	public final void onClick(DialogInterface dialog, int id) {
		dialog.cancel();
	}
}
