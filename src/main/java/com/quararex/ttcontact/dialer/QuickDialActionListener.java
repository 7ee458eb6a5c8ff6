/*
 * Handles the action dialog for a quick-dial slot: 0 picks a contact, 1 opens dialog 3, and 2
 * deletes the slot's "quick_dial_" preference and refreshes the list.
 */
package com.quararex.ttcontact.dialer;

import android.content.DialogInterface;

final class QuickDialActionListener implements android.content.DialogInterface.OnClickListener {

	private QuickDialSettingActivity activity;

	QuickDialActionListener(QuickDialSettingActivity activity) {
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
		case 2:
			activity.preferencesEditor.remove("quick_dial_"
					+ activity.currentNumber);
			activity.preferencesEditor.commit();
			activity.adapter.notifyDataSetChanged();
			break;
		}
	}
}
