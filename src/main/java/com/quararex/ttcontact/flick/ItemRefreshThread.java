package com.quararex.ttcontact.flick;

/**
 * Background thread that asks the activity's card adapter to refresh the item at the given index.
 */
final class ItemRefreshThread extends Thread {

	private final int index;
	private ContactFlickActivity activity;

	ItemRefreshThread(ContactFlickActivity a, int index) {
		this.activity = a;
		this.index = index;
	}

	public final void run() {
		ContactFlickActivity a = this.activity;
		a.cardAdapter.refreshItem(this.index);
	}
}
