/*
 * Runnable that starts a new `SendCardTask` for the owner each time it runs, because an AsyncTask
 * instance can execute only once.
 */
package com.quararex.ttcontact.staging;

final class ExecuteTaskRunnable implements Runnable {
	private CardFlickFragment owner;
	
	ExecuteTaskRunnable(CardFlickFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		new SendCardTask(owner).execute(new Void[0]);
	}

}
