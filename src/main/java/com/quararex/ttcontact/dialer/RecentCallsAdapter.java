/*
 * List adapter for the recent-calls list. The row count comes from the activity's matchCache, and
 * each row index is mapped through activity.pendingRecords to a cursor row. From that row, column
 * 1 is read as the name, column 2 as the number, column 3 as the date and column 4 as the call
 * type. Each row shows the name and number, the formatted date with an optional region label from
 * JniHelper, a photo from ContactPhotoLoader, and a call-type view whose drawable level is the
 * call type and whose text is the number of matchCache entries for that number. The context must
 * be the DialerActivity, because the constructor casts it.
 */
package com.quararex.ttcontact.dialer;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quararex.ttcontact.R;
import com.quararex.ttcontact.utils.JniHelper;
import com.quararex.ttcontact.utils.PhoneTypeLabels;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

final class RecentCallsAdapter extends BaseAdapter {

    // reference to the parent activity
    private DialerActivity activity;

    private Cursor cursor;
    
    Context context;
    
    private ContactPhotoLoader portraitLoader;
    
    private SimpleDateFormat dateFormat;
    
    private View.OnClickListener itemClickListener = null;
    
    private ContentResolver contentResolver;

    private JniHelper jniHelper;
    
    public RecentCallsAdapter(Context context, Cursor cursor) {
        super();
        // One click listener instance is shared by every row's call-type view.
        this.itemClickListener = new CallTypeClickListener(this);
        this.portraitLoader = new ContactPhotoLoader(context);
        this.contentResolver = context.getContentResolver();
        this.dateFormat = new SimpleDateFormat("MM/dd HH:mm", Locale.getDefault());
        this.jniHelper = JniHelper.getInstance();
        this.cursor = cursor;
        this.context = context;
        // Passing any other Context here throws ClassCastException.
        this.activity = (DialerActivity) context;
    }
    
    /**
     * Returns -1 for indexes outside matchCache's size; a cursor moved to -1 has no current row to
     * read.
     */
    private int toCursorPosition(int index) {
        if (index < 0 || index >= activity.matchCache.size()) return -1;
        return ((Integer) activity.pendingRecords.get(index)).intValue();
    }
    
    public final String getFirstNumber() {
        if (cursor.moveToFirst()) {
            // Returns the number in column 2 of the first row, or an empty string when the cursor
            // has no rows.
            return cursor.getString(2);
        }
        return "";
    }
    
    public final String getNumberAt(int position) {
        cursor.moveToPosition(toCursorPosition(position));
        return cursor.getString(2);
    }
    
    /**
     * The old cursor is closed before it is replaced, so callers must not use it afterwards; this
     * method does not call notifyDataSetChanged.
     */
    public final void swapCursor(Cursor cursor) {
        if (this.cursor != null) {
            this.cursor.close();
        }
        this.cursor = cursor;
    }
    
    public void close() {
        portraitLoader.clear();
        if (cursor != null) {
            cursor.close();
        }
    }

    @Override
    public int getCount() {
        // The row count follows the activity's matchCache, not the cursor's row count.
        return this.activity.matchCache.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
    
    @SuppressWarnings("deprecation")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContactViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.recent_calls_list_item, parent, false);
            holder = new ContactViewHolder();
            holder.portrait = (ImageView) convertView
                    .findViewById(R.id.image_call_portrait);
            holder.displayName = (TextView) convertView
                    .findViewById(R.id.text_call_display_name);
            holder.pinyin = (TextView) convertView
                    .findViewById(R.id.text_call_number);
            holder.number = (TextView) convertView
                    .findViewById(R.id.text_time_location);
            holder.label = (TextView) convertView
                    .findViewById(R.id.image_call_type);
            // Listeners are attached only when the view is inflated, so a recycled view keeps
            // them.
            holder.label.setOnTouchListener(activity.touchListener);
            holder.label.setOnClickListener(itemClickListener);
            convertView.setTag(holder);
        }
        else {
            holder = (ContactViewHolder) convertView.getTag();
        }
        int rowPosition = toCursorPosition(position);
        int cursorPosition = toCursorPosition(position);
        cursor.moveToPosition(cursorPosition);
        String number = cursor.getString(2);
        // matchCache maps the number to a list, and that list's size is shown on the call-type
        // view.
        int matchCount = ((ArrayList) activity.matchCache.get(number)).size();
        cursor.moveToPosition(rowPosition);
        // The strings are copied into the holder's reusable buffers instead of being read as new
        // Strings from the cursor.
        cursor.copyStringToBuffer(2, holder.pinyinBuffer);
        cursor.copyStringToBuffer(1, holder.nameBuffer);
        long date = cursor.getLong(3);
        int callType = cursor.getInt(4);
        String textToSearch = new String(holder.pinyinBuffer.data, 0,holder.pinyinBuffer.sizeCopied);
        int phoneType = jniHelper.getNormalizedPhonePivot(textToSearch);
        String label = null;
        // Zero means no region label; other values index PhoneTypeLabels.locationNames.
        if (phoneType != 0) {
            label = PhoneTypeLabels.locationNames[phoneType];
        }
        // When a name exists it goes on the first line and the number on the second; otherwise the
        // number takes the first line and the second is cleared.
        if (holder.nameBuffer.sizeCopied != 0) {
            holder.displayName.setText(holder.nameBuffer.data,0,holder.nameBuffer.sizeCopied);
            holder.pinyin.setText(textToSearch);
        } else {
            holder.displayName.setText(textToSearch);
            holder.pinyin.setText(null);
        }
        StringBuilder text = new StringBuilder();
        // The date is formatted with the "MM/dd HH:mm" pattern, followed by a space and the region
        // label when one exists.
        text.append(dateFormat.format(new Date(date)));
        if (label != null) {
            text.append(' ').append(label);
        }
        holder.number.setText(text);
        portraitLoader.loadPhoto(holder.portrait, new String(holder.pinyinBuffer.data, 0, holder.pinyinBuffer.sizeCopied));
        // The call type selects the state of the view's background drawable through its level; for
        // example, type 3 sets level 3.
        holder.label.getBackground().setLevel(callType);
        holder.label.setText(String.valueOf(matchCount));

        // A new tag is built on every bind, so a recycled view carries the current row's number
        // and region label.
        NumberTag tag = new NumberTag();
        tag.number = textToSearch;
        tag.displayName = label;
        holder.label.setTag(tag);
        
        return convertView;
    }
}
