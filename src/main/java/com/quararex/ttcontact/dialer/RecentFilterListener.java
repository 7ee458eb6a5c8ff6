/*
 * Switches the recent-calls list between all, outgoing, incoming and missed calls when a filter
 * radio button is checked. It starts the matching query on the activity and tints the given view
 * with that filter's color. Unknown ids change nothing.
 */
package com.quararex.ttcontact.dialer;

import android.view.View;
import android.widget.RadioGroup;

import com.quararex.ttcontact.R;

final class RecentFilterListener implements RadioGroup.OnCheckedChangeListener {

	private final View view;
	private DialerActivity activity;

	RecentFilterListener(DialerActivity activity, View view) {
		this.activity = activity;
		this.view = view;
	}

	public final void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.check_recent_all:
			activity.queryCallLog();
			view
					.setBackgroundColor(activity.getResources().getColor(
							R.color.recent_time));
			break;
		case R.id.check_recent_out:
			activity.queryOutgoingCalls();
			view.setBackgroundColor(activity.getResources().getColor(
					R.color.recent_out));
			break;
		case R.id.check_recent_in:
			activity.queryIncomingCalls();
			view.setBackgroundColor(activity.getResources().getColor(
					R.color.recent_in));
			break;
		case R.id.check_recent_missed:
			activity.queryMissedCalls();
			view.setBackgroundColor(activity.getResources().getColor(
					R.color.recent_miss));
			break;
		}
	}
}
