/*
 * Lists recent calls with one row per distinct number, using the host DialerFragment's
 * pendingQueries, a map from number to that number's call list, and its items list, which maps row
 * positions to cursor rows. getView reads name, number, date and call type from cursor columns 1
 * to 4. It looks up a location label through JniHelper and falls back to the host's
 * contactQueryMap for a name. It then attaches a CallRecordTag for the click listeners. The cursor
 * is owned here: swapCursor and close release it.
 */
package com.quararex.ttcontact.staging;

import android.content.ContentValues;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quararex.ttcontact.R;
import com.quararex.ttcontact.dialer.ContactPhotoLoader;
import com.quararex.ttcontact.utils.JniHelper;
import com.quararex.ttcontact.utils.PhoneTypeLabels;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

final class RecentCallsAdapter extends BaseAdapter{
    private Cursor cursor; 
    private ContactPhotoLoader dialerModel;
    /**
     * Both constructor arguments are DialerFragments; activity supplies contactQueryMap, host
     * supplies the row data.
     */
    final DialerFragment activity;
    private SimpleDateFormat dateFormat;
    DialerFragment host;
    private JniHelper jniHelper;
    private View.OnClickListener portraitClickListener = new ContactLookupClickListener(this);

    private View.OnClickListener callTypeClickListener = new CallLogClickListener(this);

    public RecentCallsAdapter(DialerFragment activity, DialerFragment host, Cursor cursor) {
        this.activity = activity;
        dialerModel = new ContactPhotoLoader(host.getActivity());
        dateFormat = new SimpleDateFormat("MM/dd HH:mm", Locale.getDefault());
        jniHelper = JniHelper.getInstance();
        this.cursor = cursor;
        this.host = host;
    }
    
    /**
     * Positions outside pendingQueries give -1, which leaves the cursor before its first row;
     * others are looked up in host.items.
     */
    private int positionToIndex(int position) {
        if (position < 0 || position >= host.pendingQueries.size())
            return -1;

        return ((Integer) host.items.get(position)).intValue();
    }

    /**
     * Returns the number of the cursor's first row, or "" when the cursor is empty.
     */
    public String getFirstNumber() {
        if (cursor.moveToFirst()) {
            return cursor.getString(2);
        }

        return "";
    }

    public String getNumberAt(int position) {
        int index = positionToIndex(position);
        cursor.moveToPosition(index);

        return cursor.getString(2);
    }
	
	public void swapCursor(Cursor cursor){
        // The old cursor is closed here unless it is the one kept, so callers must not use it after a swap.
        if (this.cursor != null && this.cursor != cursor) {
            this.cursor.close();
        }
		this.cursor = cursor;
	}

	public void close() {
		dialerModel.clear();
        if (cursor != null) {
			cursor.close();
		}
	}

	@Override
	public int getCount(){
		// One row per key of pendingQueries, so many calls from one number make a single row.
		return host.pendingQueries.size();
	}

	@Override
	public Object getItem(int position){
		return null;
	}

	@Override
	public long getItemId(int position){
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View result;
		CallLogViewHolder holder;
		// Recycled rows keep their holder in the view tag, so the listeners are set only when a
		// row is first inflated.
		if (convertView != null) {
			result = convertView;
			holder = (CallLogViewHolder) convertView.getTag();
		} else {
			result = LayoutInflater.from(host.getActivity()).inflate(R.layout.recent_calls_list_item, parent, false);
			holder = new CallLogViewHolder();
			holder.portrait = (ImageView) result.findViewById(R.id.image_call_portrait);
			holder.displayName = (TextView) result.findViewById(R.id.text_call_display_name);
			holder.number = (TextView) result.findViewById(R.id.text_call_number);
			holder.timeLocation = (TextView) result.findViewById(R.id.text_time_location);
			holder.callType = (TextView) result.findViewById(R.id.image_call_type);
			holder.callType.setOnClickListener(callTypeClickListener);
			result.setTag(holder);
			holder.portrait.setOnClickListener(portraitClickListener);
		}
        // Both indexes come from the same lookup; the first move only reads the number used as the
        // pendingQueries key.
        int index = positionToIndex(position);
        int index1 = positionToIndex(position);
        cursor.moveToPosition(index1);
        String number1 = cursor.getString(2);
        // The row's count is the size of that number's call list, so three calls from one number
        // show "3".
        int num = ((ArrayList)host.pendingQueries.get(number1)).size();
        cursor.moveToPosition(index);
        // column 2 holds the number, column 1 the cached caller name
        cursor.copyStringToBuffer(2, holder.numberBuffer);
        cursor.copyStringToBuffer(1, holder.nameBuffer);
        final long date = cursor.getLong(3);
        final int callType = cursor.getInt(4);
        // Only sizeCopied characters are valid; the buffer may hold leftovers from an earlier,
        // longer value.
        String number = new String(holder.numberBuffer.data, 0, holder.numberBuffer.sizeCopied);
		// A pivot of 0 means no location; any other value indexes PhoneTypeLabels.locationNames.
		int normalizedPhonePivot = jniHelper.getNormalizedPhonePivot(number);
        String location = null;
        if(normalizedPhonePivot != 0){
            location = PhoneTypeLabels.locationNames[normalizedPhonePivot];
        }
        boolean hasName = false;
        // A non-empty cached name in the call log wins over the contact lookup below.
        if (holder.nameBuffer.sizeCopied != 0) {
            holder.displayName.setText(holder.nameBuffer.data, 0,
                    holder.nameBuffer.sizeCopied);
            holder.number.setText(number);
            hasName = true;
        } else {
            String name = null;
            if (activity.contactQueryMap != null) {
                ContentValues profile = activity.contactQueryMap.getValues(number);
                if (profile != null) {
                    name = profile.getAsString("display_name");
                }
            }
            if (name != null) {
                holder.displayName.setText(name);
                holder.number.setText(number);
                hasName = true;
            } else {
                holder.displayName.setText(number);
                holder.number.setText(null);
            }
        }
        StringBuilder sb = new StringBuilder();
        // Time is shown as month/day hour:minute, followed by a space and the location when one
        // was found.
        sb.append(dateFormat.format(new Date(date)));
        if (location != null) {
            sb.append(' ').append(location);
        }
        holder.timeLocation.setText(sb);
        dialerModel.loadPhoto(holder.portrait, new String(holder.numberBuffer.data, 0, holder.numberBuffer.sizeCopied));
        // The call type picks the level of the call-type view's background drawable.
        holder.callType.getBackground().setLevel(callType);
        holder.callType.setText(String.valueOf(num));
        // A new tag is built on each bind, so recycled views never carry another row's data.
        CallRecordTag tag = new CallRecordTag();
        tag.number = number;
        tag.location = location;
        tag.count = String.valueOf(num);
        // The name is set only when one was found, so listeners can tell a named row from a bare
        // number.
        if (hasName) {
            tag.name = new String(holder.displayName.getText().toString());
        } else {
            tag.name = null;
        }
        holder.callType.setTag(tag);
        holder.portrait.setTag(tag);
        return result;
	}
}
