/*
 * Turns a vertical touch on the fast-scroll strip into a letter, shows it in the hint view and
 * jumps the activity's list to that letter's section.
 */
package com.quararex.ttcontact.group;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

final class FastScrollTouchListener implements View.OnTouchListener {
	final GroupMemberSelectorActivity activity;

	FastScrollTouchListener(GroupMemberSelectorActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		// Only the first touch sets the flag and shows the hint; this listener never clears it.
		if (!activity.fastScrollActive) {
			activity.fastScrollActive = true;
			activity.hintView.setVisibility(View.VISIBLE);
		}
		int action = event.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			activity.hintView.postDelayed(new HideTipRunnable(this), 100);
			((ImageView) v).getBackground().setLevel(0);
		} else if (action == MotionEvent.ACTION_DOWN) {
			((ImageView) v).getBackground().setLevel(1);
		}
		float y = event.getY();
		int typeWidth = v.getHeight();
		// The strip holds 27 bands: the top band gives '@', below 'A'; at half height 27 * 0.5
		// gives band 13, 'M'; the bottom edge gives band 27, past 'Z'.
		char letter = (char) ('A' + (int) (27 * y / typeWidth) - 1);
		char showLetter = letter;
		// The top band displays '#' but looks up the section for a space.
		if (letter < 'A') {
			letter = '#';
			showLetter = ' ';
		} else if (letter > 'Z') {
			letter = 'Z';
			showLetter = 'Z';
		}
		activity.hintView.setText(String.valueOf(letter));
		if (activity.adapter != null && activity.adapter.getCount() != 0) {
			int index = activity.adapter.getPositionForSection(Character.valueOf(showLetter));
			if (index >= 0) {
				this.activity.listView.setSelectionFromTop(index, 0);
			}
		}
		return false;
	}
}
