/*
 * Reacts to the recent-calls filter buttons by running the matching call-log query on the
 * DialerFragment and tinting the background view with that filter's color.
 */
package com.quararex.ttcontact.staging;

import android.view.View;
import android.widget.RadioGroup;

import com.quararex.ttcontact.R;

final class RecentFilterListener implements RadioGroup.OnCheckedChangeListener {
    private final View backgroundView;
    private DialerFragment activity;

    RecentFilterListener(DialerFragment activity, View backgroundView) {
        this.activity = activity;
        this.backgroundView = backgroundView;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            // Unknown ids do nothing, so the query and the background stay as they were.
            default: break;
            // Each filter pairs one query method with one color resource; RecentFilterObserver
            // reruns the same queries without changing the color.
            case R.id.check_recent_all: {
                activity.queryCallLog();
                backgroundView.setBackgroundColor(activity.getResources().getColor(R.color.recent_time));
                break;
            }
            case R.id.check_recent_out: {
                activity.queryOutgoingCalls();
                backgroundView.setBackgroundColor(activity.getResources().getColor(R.color.recent_out));
                break;
            }
            case R.id.check_recent_in: {
                activity.queryIncomingCalls();
                backgroundView.setBackgroundColor(activity.getResources().getColor(R.color.recent_in));
                break;
            }
            case R.id.check_recent_missed: {
                activity.queryMissedCalls();
                backgroundView.setBackgroundColor(activity.getResources().getColor(R.color.recent_miss));
                break;
            }
        }
    }
}
