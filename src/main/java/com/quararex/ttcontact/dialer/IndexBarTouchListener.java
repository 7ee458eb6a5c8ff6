/*
 * Turns touches on a vertical letter bar into a scroll of the quick-dial contact list. It also
 * shows the touched letter in the activity's hint view and changes the bar's background level on
 * press and release.
 */
package com.quararex.ttcontact.dialer;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

final class IndexBarTouchListener implements View.OnTouchListener {
	final ChooseQuickDialContactActivity activity;

	IndexBarTouchListener(ChooseQuickDialContactActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Defaults to 'Z' so a touch below the last slot, where ch is clamped, still searches 'Z'.
		char searchChar = 'Z';
		// The hint is made visible on the first touch only, and the flag stays set after that.
		if (!activity.initialized) {
			activity.initialized = true;
			activity.hintText.setVisibility(View.VISIBLE);
		}
		int action = event.getAction();
		// Up and cancel hide the hint after 100 ms and reset the bar level.
		if ((action == MotionEvent.ACTION_UP) || (action == MotionEvent.ACTION_CANCEL)) {
			activity.hintText.postDelayed(new HideViewTask(this), 100L);
			((ImageView) v).getBackground().setLevel(0);
		} else if (action == MotionEvent.ACTION_DOWN) {
			((ImageView) v).getBackground().setLevel(1);
		}
		int height = v.getHeight();
		// The bar is split into 27 slots. With a height of 270, y = 5 gives slot 0, which is '@'
		// and is then shown as '#'. y = 15 gives 'A', and y = 265 gives 26, which is 'Z'.
		char ch = (char) (((int) (27 * event.getY() / height))
				+ 'A' - 1);
		// The hint shows '#' above 'A' while the search uses a blank key
		if (ch < 'A') {
			searchChar = ' ';
			ch = '#';
		} else if (ch > 'Z') {
			ch = 'Z';
		} else {
			searchChar = ch;
		}
		ListView listView = activity.listView;
		activity.hintText.setText(String.valueOf(ch));
		// Returns true only when the list was scrolled. An empty adapter, or a character with no
		// section at or before it, consumes nothing.
		if (activity.adapter != null && activity.adapter.getCount() != 0) {
			int pos = activity.adapter.positionForCharacter(searchChar);
			if (pos < 0) {
				return false;
			}
			listView.setSelectionFromTop(pos, 0);
			return true;
		}
		return false;
	}

}
