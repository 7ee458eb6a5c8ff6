/*
 * Click handler for a recent-call row that opens the call log detail screen for that entry. It
 * reads the row's CallRecordTag and the adapter's currently checked filter button and passes both
 * along as intent extras.
 */
package com.quararex.ttcontact.staging;

import android.content.Intent;
import android.view.View;

import com.quararex.ttcontact.R;
import com.quararex.ttcontact.dialer.CallLogDetailActivity;

final class CallLogClickListener
  implements View.OnClickListener
{
  private RecentCallsAdapter holder;

  CallLogClickListener(RecentCallsAdapter holder)
  {
    this.holder = holder;
  }
  @Override
  public final void onClick(View v) {
    CallRecordTag tag = (CallRecordTag)v.getTag();
    int type = 0;
    // Maps the active filter to a call type: outgoing gives 1, incoming 2, missed 3, and any other
    // checked button leaves 0.
    switch (holder.activity.filterGroup.getCheckedRadioButtonId()) {
    case R.id.check_recent_out:
      type = 1;
      break;
    case R.id.check_recent_in:
      type = 2;
      break;
    case R.id.check_recent_missed:
      type = 3;
    }
    Intent intent = new Intent(holder.host.getActivity(), CallLogDetailActivity.class);
    intent.putExtra("phone_number", tag.number);
    intent.putExtra("pivot", tag.location);
    intent.putExtra("name", tag.name);
    intent.putExtra("times", tag.count);
    intent.putExtra("call_type", type);
    holder.host.getActivity().startActivity(intent);
  }
}
