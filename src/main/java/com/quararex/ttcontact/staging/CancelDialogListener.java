/*
 * Dialog button handler that only cancels the dialog it belongs to; `cancel()` triggers the
 * dialog's cancel callback and then dismisses it.
 */
package com.quararex.ttcontact.staging;

import android.content.DialogInterface;

final class CancelDialogListener implements android.content.DialogInterface.OnClickListener {
	private ContactDialogFragment owner;

	CancelDialogListener(ContactDialogFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
