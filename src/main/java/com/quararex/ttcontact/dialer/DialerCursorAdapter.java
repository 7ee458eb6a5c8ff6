/*
 * List adapter for dialer search results over a contacts cursor. setMatches supplies
 * matchPositions, an array of cursor row indexes, and each list position maps through it. So
 * getCount is the match count, and getItem moves the shared cursor to the mapped row. getView
 * fills name, number and photo from that row. It highlights the matched part of the pinyin or the
 * number with spans that DialerJniHelper gives for the same row index.
 */
package com.quararex.ttcontact.dialer;

import android.content.Context;
import android.database.Cursor;
import android.text.Spanned;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quararex.ttcontact.R;

public final class DialerCursorAdapter extends BaseAdapter {
	private Cursor cursor;

	/**
	 * Maps list position to cursor row, e.g. {4, 9} shows rows 4 and 9; null means the list is
	 * empty.
	 */
	private int[] matchPositions;

	private LayoutInflater inflater = null;

	private com.quararex.ttcontact.contact.ContactPhotoCache photoLoader;

	private int selectedIndex = -1;

	private DialerJniHelper jniHelper;
    
	private int highlightColor;
    
	public DialerCursorAdapter(Context context, Cursor cursor) {
		this.cursor = cursor;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		jniHelper = DialerJniHelper.getInstance();
		photoLoader = new com.quararex.ttcontact.contact.ContactPhotoCache(context);
		highlightColor = context.getResources().getColor(R.color.dialer_high_light);
	}
	
	/**
	 * Stops the photo loader and closes the current cursor; call it once, when the adapter is
	 * done.
	 */
	public final void release() {
		photoLoader.shutdown();
		if (cursor != null) {
			cursor.close();
		}
	}

	/**
	 * Closes the old cursor before taking the new one, so callers must not keep using the previous
	 * cursor after a swap.
	 */
	public final void swapCursor(Cursor cursor) {
		if (this.cursor != null) {
			this.cursor.close();
		}
		this.cursor = cursor;
	}

	/**
	 * Setting new positions also refreshes the list.
	 */
	public final void setMatches(int[] matchPositions) {
		this.matchPositions = matchPositions;
		notifyDataSetChanged();
	}

	public final int getCount() {
		return matchPositions != null ? matchPositions.length : 0;
	}

	/**
	 * Returns the shared cursor after repositioning it, so the result is valid only until the
	 * cursor moves again.
	 */
	public final Object getItem(int position) {
		int index = matchPositions[position];
		Cursor cursor = this.cursor;
		cursor.moveToPosition(index);
		return cursor;
	}

	/**
	 * Column 3 of the mapped row is the item id.
	 */
	public final long getItemId(int position) {
		return ((Cursor) getItem(position)).getLong(3);
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		DialerViewHolder viewHolder = null;
		if (convertView == null) {
			view = inflater.inflate(R.layout.list_item_dialer, parent, false);
			viewHolder = new DialerViewHolder();
			viewHolder.portrait = (ImageView) view.findViewById(R.id.image_dial_portrait);
			viewHolder.displayName = (TextView) view.findViewById(R.id.text_dial_displayname);
			viewHolder.pinyin = (TextView) view.findViewById(R.id.text_dial_pinyin);
			viewHolder.number = (TextView) view.findViewById(R.id.text_dial_number);
			view.setTag(viewHolder);
		} else {
			view = convertView;
			viewHolder = (DialerViewHolder) view.getTag();
		}

		// The same row index keys both the cursor and the DialerJniHelper lookups below, which
		// relies on the helper having indexed names in cursor row order.
		int index = matchPositions[position];
		Cursor cursor = this.cursor;
		cursor.moveToPosition(index);
		long photoRow = cursor.getLong(2);
		photoLoader.loadPhoto(viewHolder.portrait, photoRow);
		
        String displayName = cursor.getString(0);
        String number = cursor.getString(1);
        String pinyinString = jniHelper.getPinyin(index);
        int matchLength = jniHelper.getStyleLen(index);
        int[] styles = jniHelper.getStyle(index);
        // With pinyin matches, styles holds (start, length) pairs: matchLength 4 with styles {0,
        // 2, 5, 1} highlights pinyin chars 0-1 and char 5.
        if (matchLength != 0) {
        	SpannableStringBuilder sb = new SpannableStringBuilder(pinyinString);
        	for (int i = 0; i < matchLength; i += 2) {
        		int flag = styles[i] + styles[i + 1];
        		sb.setSpan(new ForegroundColorSpan(highlightColor), styles[i], 
        				flag, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        	}
        	viewHolder.pinyin.setText(sb);
        	viewHolder.number.setText(number);
        } else {
        	// Otherwise the number is highlighted from styles[0] to styles[1] as an end index,
        	// e.g. {3, 6} colors digits 3 to 5, and the pinyin line is cleared.
        	SpannableStringBuilder sb = new SpannableStringBuilder(number);
        	sb.setSpan(new ForegroundColorSpan(highlightColor), styles[0], 
        			styles[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        	viewHolder.number.setText(sb);
        	viewHolder.pinyin.setText("");
        }
        viewHolder.displayName.setText(displayName);
		return view;
	}
}
