/*
 * Opens QuickDialSettingActivity through the dialog it was built with, whichever button was
 * pressed, since which is ignored; the dialog supplies the context.
 */
package com.quararex.ttcontact.staging;

import android.content.DialogInterface;
import android.content.Intent;

import com.quararex.ttcontact.dialer.QuickDialSettingActivity;

final class QuickDialClickListener implements DialogInterface.OnClickListener {
	private CallDialogFragment dialog;

	QuickDialClickListener(CallDialogFragment dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(DialogInterface di, int which) {
		Intent intent = new Intent(this.dialog.context, QuickDialSettingActivity.class);
		this.dialog.startActivity(intent);
	}
}
