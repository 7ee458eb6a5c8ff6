/*
 * Shows contacts grouped under section characters, for picking a quick-dial entry. setData takes a
 * cursor, a sorted array of section characters and a map from each character to the list of cursor
 * rows under it. It turns these into start positions for each section. getView then maps a list
 * position to its section, and the row inside that section to a cursor row, before binding. Both
 * positionForCharacter and the SectionIndexer methods read these arrays, so setData must run
 * before they are used.
 */
package com.quararex.ttcontact.dialer;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.quararex.ttcontact.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

final class QuickDialAdapter2 extends android.support.v4.widget.CursorAdapter implements
	SectionIndexer {
    /**
     * The list position where each section starts, at the same index as in sections.
     */
    private int[] sectionStarts;
    private int itemCount;
    private HashMap sectionIndex;
    private LayoutInflater inflater;
    private Character[] sections;
    private ChooseQuickDialContactActivity activity;
    private WeakReference activityRef;
    
	public QuickDialAdapter2(ChooseQuickDialContactActivity activity, Context context) {
		super(context, null, 0);
		this.activity = activity;
		inflater = LayoutInflater.from(context);
		activityRef = new WeakReference((ChooseQuickDialContactActivity) context);
	}

	/**
	 * binarySearch needs sections sorted. A missing character falls back to the section before it.
	 * For example, with [A, C, F], 'D' returns -3, giving index 1 (C). A character before 'A'
	 * gives index -1, which getPositionForSection turns into -1.
	 */
	public int positionForCharacter(Character ch) {
		if (sections == null) {
			return -1;
		} else {
			int index = Arrays.binarySearch(sections, ch);
			if (index < 0)
				index = -index - 2;
			return getPositionForSection(index);
		}
	}

	@Override
	public final View newView(Context context, Cursor cursor, ViewGroup root) {
		View view = inflater.inflate(R.layout.list_item_choose_quick_dial,
				root, false);
		ContactItemHolder holder = new ContactItemHolder();
		holder.displayName = (TextView) view.findViewById(R.id.display_name);
		holder.portrait = (ImageView) view.findViewById(R.id.portrait);
		holder.number = (TextView) view.findViewById(R.id.phone_number);
		view.setTag(holder);
		return view;
	}

	/**
	 * Section starts are running totals of the row lists. For example, A with 3 rows and B with 2
	 * give [0, 3] and itemCount 5. Every character in sections needs a list in sectionIndex. The
	 * cursor is swapped last, so the counts are ready when the list is told to refresh.
	 */
	public void setData(Cursor cursor, Character[] sections, HashMap sectionIndex) {
		this.sections = sections;
		this.sectionIndex = sectionIndex;
		sectionStarts = new int[sections.length];
		int pos = 0;
		for (int i = 0; i < sections.length; i++) {
			this.sectionStarts[i] = pos;
			pos += ((ArrayList) (sectionIndex.get(sections[i]))).size();
		}
		itemCount = pos;
		super.swapCursor(cursor);
	}
	

	@Override
	public final void bindView(View view, Context context, Cursor cursor) {
		ContactItemHolder holder = (ContactItemHolder)view.getTag();
		// The name in column 3 is copied into the holder's reused buffer, not a new String. Column
		// 2 is the photo id passed to the loader, and column 0 is kept as the number view's tag.
		cursor.copyStringToBuffer(3, holder.buffer);
        holder.displayName.setText(holder.buffer.data, 0, holder.buffer.sizeCopied);
        long photoId =  cursor.getLong(2);
        activity.contactHelper.loadPhoto(holder.portrait, photoId);
        holder.number.setTag(Long.valueOf(cursor.getLong(0)));
        String numberLabel = cursor.getString(4);
    	// The text is set to empty when there is no label, so a recycled view does not keep the
    	// last row's label.
    	if (numberLabel != null) 
    		holder.number.setText(numberLabel);
    	else
    		holder.number.setText("");

	}

	@Override
	public int getCount() {
		// The count is the sum of the section list sizes, not the cursor's row count.
		return itemCount;
	}

	@Override
	public int getPositionForSection(int section) {
		if (section < 0 || section >= sections.length) {
			return -1;
		}
		return sectionStarts[section];
	}

	@Override
	public int getSectionForPosition(int pos) {
		if (pos < 0 || pos >= mCursor.getCount()) {
			return -1;
		}
		// A position inside a section is not found by the search and maps to the section before
		// the insertion point. For example, starts [0, 3] and position 4 give -3, which becomes
		// section 1.
		int index = Arrays.binarySearch(sectionStarts, pos);
		if (index < 0)
			index = -index - 2;
		return index;
	}

	@Override
	public Object[] getSections() {
		return sections;
	}

	/**
	 * Replaces CursorAdapter's own position-to-row binding. For example, position 4 lies in
	 * section 1, which starts at 3, so it binds the cursor row stored at index 1 of that section's
	 * list.
	 */
	@Override
	public View getView(int position, View view, ViewGroup root) {
		if (view == null) {
			view = newView(mContext, mCursor, root);
		}
		int section = getSectionForPosition(position);
		int section_pos = getPositionForSection(section);

		// Map the list position to a cursor row through the section index
		ArrayList section_row = (ArrayList) sectionIndex.get(sections[section]);

		int row = position - section_pos;
		int cursor_pos = ((Integer) section_row.get(row)).intValue();
		mCursor.moveToPosition(cursor_pos);
		bindView(view, mContext, mCursor);
		
		return view;

	}

}
