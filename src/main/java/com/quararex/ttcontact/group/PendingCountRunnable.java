/*
 * Decrements the list view's pending touch count. It starts a drag only once the count is zero or
 * less and the touch is neither released nor outside an item.
 */
package com.quararex.ttcontact.group;

final class PendingCountRunnable implements Runnable {
	private GroupListView listView;
	
	PendingCountRunnable(GroupListView pvc) {
		this.listView = pvc;
	}

	public final void run() {
		this.listView.touchCount--;
		if (this.listView.touchCount > 0 || this.listView.released || this.listView.outsideItem)
			return;

		this.listView.startDrag();
	}
}
