/*
 * Runnable that starts the owning fragment's exchange when it is run.
 */
package com.quararex.ttcontact.staging;

final class DelayedRefresher implements Runnable {
	private CardFlickFragment owner;
	
	DelayedRefresher(CardFlickFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		CardFlickFragment.startExchange(owner);
	}

}
