/*
 * Runnable that calls showUpdateDialog on the settings activity when it runs.
 */
package com.quararex.ttcontact.settings;

final class UpdateCheckRunnable implements Runnable {
	
	private ContactSettingsActivity activity;
	
	UpdateCheckRunnable(final ContactSettingsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		activity.showUpdateDialog();
	}

}
