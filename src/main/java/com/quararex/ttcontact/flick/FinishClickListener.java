/*
 * Dialog button handler that finishes the card edit activity, whichever button is pressed.
 */
package com.quararex.ttcontact.flick;

import android.content.DialogInterface;

final class FinishClickListener implements DialogInterface.OnClickListener {
	private CardEditActivity activity;
	FinishClickListener(CardEditActivity act) {
		this.activity = act;
	}

	@Override
	public final void onClick(DialogInterface dialog, int id) {
		activity.finish();
	}
}
