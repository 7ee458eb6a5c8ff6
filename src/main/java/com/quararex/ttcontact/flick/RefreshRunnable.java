package com.quararex.ttcontact.flick;

/**
 * Reloads the card list in the task's activity.
 */
final class RefreshRunnable implements Runnable {
	private SendCardTask holder;

	RefreshRunnable(SendCardTask h) {
		this.holder = h;
	}

	@Override
	public final void run() {
		this.holder.activity.cardList.refresh();
	}
}
