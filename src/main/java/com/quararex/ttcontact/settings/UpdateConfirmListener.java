/*
 * Dialog click handler that starts SelfUpdateService with the activity's newVersionCode in the
 * target_version extra, whichever button is pressed.
 */
package com.quararex.ttcontact.settings;

import android.content.DialogInterface;
import android.content.Intent;

import com.quararex.ttcontact.service.SelfUpdateService;

final class UpdateConfirmListener implements DialogInterface.OnClickListener {
	
	private ContactSettingsActivity activity;
	
	UpdateConfirmListener(final ContactSettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		Intent intent = new Intent(activity, SelfUpdateService.class);
		// newVersionCode is read at click time, not when the listener is built.
		intent.putExtra("target_version", activity.newVersionCode);
		activity.startService(intent);
	}
	
}
