/*
 * Handles a two-option quick-dial dialog: option 0 picks a contact for the current slot, option 1
 * opens dialog 3, and other choices do nothing.
 */
package com.quararex.ttcontact.dialer;

import android.content.DialogInterface;

final class QuickDialMenuListener implements android.content.DialogInterface.OnClickListener {

	private QuickDialSettingActivity activity;

	QuickDialMenuListener(QuickDialSettingActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case 0:
			QuickDialSettingActivity.chooseContact(activity);
			break;
		case 1:
			activity.showDialog(3);
			break;
		}
	}
}
