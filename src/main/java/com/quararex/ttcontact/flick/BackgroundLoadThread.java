/*
 * Runs the activity's backgroundLoader.load() on this separate thread once start() is called.
 */
package com.quararex.ttcontact.flick;

final class BackgroundLoadThread extends Thread {
	private ContactFlickActivity activity;

	BackgroundLoadThread(ContactFlickActivity pullCardActivity) {
		this.activity = pullCardActivity;
	}

	@Override
	public final void run() {
		this.activity.backgroundLoader.load();
	}
}
