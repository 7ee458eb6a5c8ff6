/*
 * Hides the fast-scroll hint view and clears fastScrollActive on the activity reached through the
 * FastScrollTouchListener. It does nothing if the flag is already false.
 */
package com.quararex.ttcontact.group;

import android.view.View;

final class HideTipRunnable implements Runnable {
	private FastScrollTouchListener holder;

	HideTipRunnable(FastScrollTouchListener holder) {
		this.holder = holder;
	}

	@Override
	public final void run() {
		if (holder.activity.fastScrollActive) {
			holder.activity.hintView.setVisibility(View.GONE);
			holder.activity.fastScrollActive = false;
		}
	}
}
