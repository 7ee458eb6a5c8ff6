package com.quararex.ttcontact.contact;

import android.view.View;

import com.quararex.ttcontact.AppLog;

/**
 * Click handler that starts ringtone picking through ContactTextEntityActivity.pickRingtone for
 * its activity, then logs an info line.
 */
final class PickRingtoneClickListener implements View.OnClickListener {
	private ContactTextEntityActivity activity;

	PickRingtoneClickListener(ContactTextEntityActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		ContactTextEntityActivity.pickRingtone(activity);
		AppLog.info("pick ringtone");
	}

}
