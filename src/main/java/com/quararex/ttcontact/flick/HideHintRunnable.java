/*
 * Fades out and hides the activity's hint view; the hint and touch listeners post it with a 1500
 * ms delay and cancel it with removeCallbacks.
 */
package com.quararex.ttcontact.flick;

import android.view.View;
import android.view.animation.AnimationUtils;

final class HideHintRunnable implements Runnable {
	private ContactFlickActivity activity;

	HideHintRunnable(ContactFlickActivity activity) {
		this.activity = activity;
	}

	public final void run() {
		// animate transition
		activity.hintView.setAnimation(AnimationUtils.loadAnimation(
				activity.getApplicationContext(), android.R.anim.fade_out));
		activity.hintView.setVisibility(View.GONE);
	}
}
