/*
 * Runnable that, when run, calls the held activity's doFlick method.
 */
package com.quararex.ttcontact.flick;

final class ContactFlickRunnable implements Runnable {
	private ContactFlickActivity activity;

	ContactFlickRunnable(ContactFlickActivity act) {
		this.activity = act;
	}

	@Override
	public final void run() {
		this.activity.doFlick();
	}
}
