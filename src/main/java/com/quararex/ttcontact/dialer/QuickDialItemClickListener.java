/*
 * Chooses which dialog to show for a tapped quick-dial slot; slots are numbered position + 1 and
 * stored in currentNumber.
 */
package com.quararex.ttcontact.dialer;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

final class QuickDialItemClickListener implements AdapterView.OnItemClickListener {

	private QuickDialSettingActivity activity;
	
	QuickDialItemClickListener(QuickDialSettingActivity activity) {
		this.activity = activity;
	}

	public final void onItemClick(AdapterView parent, View view, int position,
			long row) {
		activity.currentNumber = String.valueOf(position + 1);

		// Slot 1 always gets dialog 2. Other slots get dialog 0 when their number is unassigned or
		// empty, and dialog 1 otherwise, e.g. position 2 checks "quick_dial_3".
		if (position == 0) {
			activity.showDialog(2);
		} else {
			String predefinedNumber = activity.preferences.getString(
					"quick_dial_" + activity.currentNumber, (String) null);
			if (predefinedNumber == null
					|| TextUtils.isEmpty(predefinedNumber)) {
				activity.showDialog(0);
			} else {
				activity.showDialog(1);
			}
		}
	}
}
