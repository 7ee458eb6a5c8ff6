/*
 * Dialog button handler that starts a new SaveCardTask for the card edit activity on each press,
 * whatever the button id.
 */
package com.quararex.ttcontact.flick;

import android.content.DialogInterface;

final class CreateCardClickListener implements DialogInterface.OnClickListener {
	private CardEditActivity activity;

	CreateCardClickListener(CardEditActivity act) {
		this.activity = act;
	}

	@Override
	public final void onClick(DialogInterface dialog, int id) {
		new SaveCardTask(this.activity).execute();
	}
}
