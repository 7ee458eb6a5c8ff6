/*
 * Switches the hint with the selection position: nonzero shows the flick-to-send hint, while zero
 * turns a visible hint into "choose target first" and schedules its hide.
 */
package com.quararex.ttcontact.flick;

import android.view.View;

import com.quararex.ttcontact.R;

final class HintVisibilityListener implements PositionListener {
	private ContactFlickActivity activity;

	HintVisibilityListener(ContactFlickActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPosition(int position) {
		if (position != 0) {
			// Cancelling a pending hide keeps a hint that was just re-shown from vanishing.
			activity.hintView.removeCallbacks(activity.hideHintRunnable);
			activity.hintView.setVisibility(View.VISIBLE);
			// Index 1 of getCompoundDrawables is the top drawable; levels 1 and 0 select its two
			// states.
			activity.hintView.getCompoundDrawables()[1].setLevel(1);
			activity.hintView.setText(R.string.flick_to_send_card);
		}
		else if (activity.hintView.getVisibility() == View.VISIBLE){
			activity.hintView.getCompoundDrawables()[1].setLevel(0);
			activity.hintView.setText(R.string.choose_target_first);
			// delayed hide
			activity.hintView.postDelayed(activity.hideHintRunnable, 1500);
		}
	}
}
