/*
 * Runnable that asks the settings activity to show its managed dialog with id 3 when it runs.
 */
package com.quararex.ttcontact.settings;

final class ShowDialogRunnable implements Runnable {
	
	/** 设置Activity */
	private ContactSettingsActivity activity;
	
	/**
	 * 构造方法
	 * @param activity 设置Activity
	 */
	ShowDialogRunnable(final ContactSettingsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		activity.showDialog(3);
	}

}
