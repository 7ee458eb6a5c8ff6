package com.quararex.ttcontact.contact;

import android.view.View;

import com.quararex.ttcontact.AppLog;

/**
 * Click handler that asks the activity to show its dialog with id 0, then logs that the group is
 * being shown.
 */
final class ShowGroupClickListener implements View.OnClickListener {
	private ContactTextEntityActivity activity;

	ShowGroupClickListener(ContactTextEntityActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.showDialog(0);
		AppLog.info("show group");
	}

}
