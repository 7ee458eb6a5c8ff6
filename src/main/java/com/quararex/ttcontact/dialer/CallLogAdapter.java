/*
 * Fills a list of call-log rows for a detail screen from a cursor that the adapter holds and
 * closes. Each row shows the call time as month/day hour:minute, a call-type icon and a duration
 * written with localized hour, minute and second units. Missed calls get a ringed label in front
 * of the duration. The row backgrounds change with the row's place so the rows draw as one grouped
 * block. A cursor must be set before getCount or getView run.
 */
package com.quararex.ttcontact.dialer;

import android.database.Cursor;
import android.provider.CallLog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quararex.ttcontact.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

//注意cursor.getInt的索引
final class CallLogAdapter extends BaseAdapter {
	private String secondUnit;
	private String minuteUnit;
	private String hourUnit;
	private String ringedLabel;
	private SimpleDateFormat dateFormat;
	private CallLogDetailActivity activity;
	private Cursor cursor;

	/**
	 * The unit labels and the date pattern are read once here, with the default locale, not again
	 * for each bound row.
	 */
	public CallLogAdapter(final CallLogDetailActivity activity,
			final Cursor c) {
		this.activity = activity;
		secondUnit = activity.getResources().getString(R.string.second);
		minuteUnit = activity.getResources().getString(R.string.minutes);
		hourUnit = activity.getResources().getString(R.string.hours);
		ringedLabel = activity.getResources().getString(R.string.ringed);
		dateFormat = new SimpleDateFormat("MM/dd HH:mm", Locale.getDefault());
		this.cursor = c;
	}

	/**
	 * Splits a count of seconds into the largest units that apply. For example, 45 gives 45
	 * seconds, 75 gives 1 minute 15 seconds, and 3725 gives 1 hour, then 2 minutes (125 / 60),
	 * then 5 seconds (125 % 60).
	 */
	private String formatDuration(int dur) {
		StringBuilder sb = new StringBuilder();
		if (dur < 60) {
			sb.append(String.valueOf(dur) + secondUnit);
		} else if (dur >= 60 && dur < 3600) {
			sb.append(String.valueOf(dur / 60) + minuteUnit
					+ String.valueOf(dur % 60) + secondUnit);
		} else {
			sb.append(String.valueOf(dur / 3600) + hourUnit
					+ String.valueOf(dur % 3600 / 60) + minuteUnit
					+ String.valueOf(dur % 3600 % 60) + secondUnit);
		}
		return sb.toString();
	}

	public void close() {
		if (cursor != null) {
			cursor.close();
		}
	}

	/**
	 * The old cursor is closed before the new one is kept, so the adapter owns each cursor passed
	 * in.
	 */
	public void swapCursor(Cursor newCursor) {
		if (cursor != null) {
			cursor.close();
		}
		cursor = newCursor;
	}

	@Override
	public int getCount() {
		return cursor.getCount();
	}

	/**
	 * Rows are not exposed as objects and all of them share id 0.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0L;
	}
	
	
	
	@Override
	public View getView(int position, View view, ViewGroup root) {
		CallLogViewHolder holder = null;
		if(view == null){
			view = LayoutInflater.from(activity.context).inflate(R.layout.list_item_call_log_detail, root, false);
			holder = new CallLogViewHolder();
			holder.name = (TextView) view.findViewById(R.id.call_time);
			holder.number = (TextView) view.findViewById(R.id.call_duration);
			holder.portrait = (ImageView)view.findViewById(R.id.call_type);
			view.setTag(holder);			
		}else{
			holder = (CallLogViewHolder) view.getTag();
		}
		// A single row gets the one-piece background. With three rows, position 0 gets the top, 1
		// the middle and 2 the bottom.
		if(cursor.getCount() == 1){
			view.setBackgroundResource(R.drawable.selector_list_item_single);
		}
		else if(position == 0 ){
			view.setBackgroundResource(R.drawable.selector_popup_list_item_top);
		}
		else if(position == cursor.getCount() - 1){
			view.setBackgroundResource(R.drawable.selector_popup_list_item_bottom);
		}else{
			view.setBackgroundResource(R.drawable.selector_popup_list_item_middle);
		}
		
		// Column 5 is read as a duration in seconds, column 3 as epoch milliseconds and column 4
		// as the call type. Column 0 is stored in holder.callType.
		cursor.moveToPosition(position);
		int  dur = cursor.getInt(5);
		long time = cursor.getLong(3);
		int callType = cursor.getInt(4);
		holder.callType = cursor.getInt(0);
		Log.i("ttcontactTest", "callLogId " + holder.callType);
		
		holder.name.setText(new StringBuilder().append(dateFormat.format(new Date(time))));
		// The icon's background level is set to the call type, so the drawable can pick its image
		// by type.
		holder.portrait.getBackground().setLevel(callType);
		if (callType  != CallLog.Calls.MISSED_TYPE) {
			holder.number.setText(formatDuration(dur));
		}
		else{
			holder.number.setText(new StringBuilder().append(ringedLabel).append(formatDuration(dur)));
		}
		return view;
	}
}
