/*
 * Hides the activity's hint text and clears its initialized flag; it does nothing when that flag
 * is already false.
 */
package com.quararex.ttcontact.dialer;

import android.view.View;

final class HideViewTask implements Runnable {

	private IndexBarTouchListener owner;

	HideViewTask(IndexBarTouchListener owner) {
		this.owner = owner;
	}

	public final void run() {
		if (owner.activity.initialized) {
			owner.activity.hintText.setVisibility(View.GONE);
			owner.activity.initialized = false;
		}
	}
}
