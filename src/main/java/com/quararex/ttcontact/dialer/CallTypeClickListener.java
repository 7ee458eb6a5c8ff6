/*
 * Click handler for a call-type view in the recent-calls list. It reads the NumberTag stored as
 * the view's tag and opens CallLogDetailActivity, passing its number as "phone_number" and its
 * display name as "pivot".
 */
package com.quararex.ttcontact.dialer;

import android.content.Intent;
import android.util.Log;
import android.view.View;

final class CallTypeClickListener implements View.OnClickListener {

	private RecentCallsAdapter adapter;

	CallTypeClickListener(RecentCallsAdapter adapter) {
		this.adapter = adapter;
	}

	public final void onClick(View v) {
		Log.i("ttcontactTest", "CallType get clicked");
		NumberTag tag = (NumberTag) v.getTag();
		Intent detail = new Intent(adapter.context, CallLogDetailActivity.class);
		detail.putExtra("phone_number", tag.number);
		detail.putExtra("pivot", tag.displayName);
		adapter.context.startActivity(detail);
	}
}
