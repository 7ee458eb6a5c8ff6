/*
 * Toggles a friend tag's selection on click, keeping FriendsBarLayout.selectedIds and the tag's
 * background level in step, and reports the new selection count to the bar's listener.
 */
package com.quararex.ttcontact.flick;

import android.view.View;

final class FriendTagClickListener implements View.OnClickListener {
	private FriendsBarLayout target;

	FriendTagClickListener(FriendsBarLayout friendsBar) {
		target = friendsBar;
	}

	@Override
	public final void onClick(View v) {
		// With a single item that is already selected, the click is ignored, so that item cannot
		// be deselected.
		if (target.itemCount == 1 && target.selectedIds.size() == 1) {
			// can't do anything
			return;
		}
		ViewHolder viewHolder = (ViewHolder) v.getTag();
		String string = viewHolder.label;
		if (target.selectedIds.contains(string)) {
			target.selectedIds.remove(string);
			v.getBackground().setLevel(0);
		}
		else {
			target.selectedIds.add(string);
			v.getBackground().setLevel(1);
		}
		if (target.listener != null) {
			target.listener.onPosition(target.selectedIds.size());
		}
	}
}
