package com.quararex.ttcontact.flick;

/**
 * Runnable that starts a new SendCardTask for the activity each time it runs.
 */
final class LoadCardRunnable implements Runnable {

	private ContactFlickActivity activity;

	LoadCardRunnable(ContactFlickActivity a) {
		this.activity = a;
	}

	public final void run() {
		SendCardTask sc = new SendCardTask(activity);
		sc.execute(new Void[0]);
	}
}
