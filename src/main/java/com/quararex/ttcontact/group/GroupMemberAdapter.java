/*
 * Lists contacts from a cursor in an order computed by a CursorSortThread, with letter section
 * headers and a checkbox on each row. The constructor starts the thread and requests a sort. The
 * result comes back through the Handler as a SectionIndex, and handleMessage installs its arrays
 * and refreshes. getCount stays 0 until that happens. itemPositionAt maps list positions to cursor
 * rows. sectionPositions holds the sorted list positions where sections begin, paired index for
 * index with sectionLetters. Cursor column 0 is the name, 1 the photo id and 2 the contact id.
 * Selection is keyed by contact id, so it is kept when the cursor changes.
 */
package com.quararex.ttcontact.group;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.quararex.ttcontact.R;
import com.quararex.ttcontact.contact.ContactPhotoCache;

import java.util.Arrays;
import java.util.HashMap;

public final class GroupMemberAdapter extends BaseAdapter implements Callback {
	private Cursor cursor;
	private CursorSortThread indexBuilder;
	private Handler handler;
	private int[] sectionPositions;
	private int[] itemPositionAt;
	private Character[] sectionLetters;
	private ContactPhotoCache portraitLoader;

	private HashMap selectedItems;

	public GroupMemberAdapter(Context context, Cursor c) {
		cursor = c;
		portraitLoader = new ContactPhotoCache(context);

		// Handler(Callback) binds to the constructing thread's Looper, so the constructor must run
		// on a looper thread, and handleMessage runs there.
		handler = new Handler(this);
		indexBuilder = new CursorSortThread(this, handler);
		indexBuilder.start();
		indexBuilder.requestSort(cursor);

		selectedItems = new HashMap();
	}

	/**
	 * Any index outside the array, including -1, returns -1.
	 */
	private int getSectionPosition(int sectionIdx) {
		return sectionIdx < 0 || sectionIdx >= sectionLetters.length ? -1
				: sectionPositions[sectionIdx];
	}

	public int getPositionForSection(Character c) {
		if (sectionLetters == null) {
			return -1;
		}

		// binarySearch needs sectionLetters in ascending order. A letter with no section returns
		// -1 here instead of the nearest section.
		int section = Arrays.binarySearch(sectionLetters, c);
		if (section < 0) {
			section = -1;
		}
		return getSectionPosition(section);
	}

	public void close() {
		portraitLoader.shutdown();
		indexBuilder.quit();

		if (cursor != null)
			cursor.close();
	}

	public void toggleSelection(int position) {
		// Both getItemId and getItem move the shared cursor.
		long id = getItemId(position);
		if (selectedItems.containsKey(id)) {
			selectedItems.remove(id);
		} else {
			// The key is the boxed contact id, and the value is the list position at the time of
			// the toggle.
			selectedItems.put(id, position);
		}

		notifyDataSetChanged();
	}

	/**
	 * The old cursor is closed before the new sort is requested; the row arrays are cleared, so no
	 * rows are shown until handleMessage replaces them.
	 */
	public void changeCursor(Cursor c) {
		// Closing the old cursor here means the sort thread must not still be reading it.
		if (cursor != null)
			cursor.close();
		cursor = c;
		sectionPositions = null;
		itemPositionAt = null;
		sectionLetters = null;
		notifyDataSetChanged();

		indexBuilder.requestSort(cursor);
	}

	public HashMap getSelectedItems() {
		return selectedItems;
	}

	public int getCount() {
		return itemPositionAt == null ? 0 : itemPositionAt.length;
	}

	public Object getItem(int position) {
		// Returns the shared cursor itself, positioned at the mapped row. It is only valid until
		// the next move.
		int cursorPosition = itemPositionAt[position];
		Cursor c = cursor;
		c.moveToPosition(cursorPosition);
		return c;
	}

	public long getItemId(int position) {
		Cursor c = (Cursor) getItem(position);
		return c.getLong(2);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MemberViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.list_item_group_member_selector, parent, false);
			holder = new MemberViewHolder();
			holder.header = (TextView) convertView
					.findViewById(R.id.header_text);
			holder.checkBox = (CheckBox) convertView
					.findViewById(R.id.item_checkbox);
			holder.avatar = (ImageView) convertView
					.findViewById(R.id.image_dial_portrait);
			holder.displayName = (TextView) convertView
					.findViewById(R.id.text_dial_displayname);
			convertView.setTag(holder);
		} else {
			holder = (MemberViewHolder) convertView.getTag();
		}

		int position2 = itemPositionAt[position];
		int sectionIdx;
		if (position >= 0 && position < cursor.getCount()) {
			// A header shows only on an exact match. With sectionPositions [0,4,9], position 4
			// gives index 1 and shows sectionLetters[1]. Position 5 gives -1, so no header
			// appears.
			sectionIdx = Arrays.binarySearch(sectionPositions, position);
			if (sectionIdx < 0) {
				sectionIdx = -1;
			}
		} else {
			sectionIdx = -1;
		}
		int sectionStart = getSectionPosition(sectionIdx);
		boolean isSectionHead = position == sectionStart;

		TextView header = holder.header;
		if (isSectionHead) {
			header.setVisibility(View.VISIBLE);
			header.setText(String.valueOf(sectionLetters[sectionIdx]));
		} else if (header.getVisibility() != View.GONE) {
			header.setVisibility(View.GONE);
		}

		Cursor cur = cursor;
		cur.moveToPosition(position2);
		long contactId = cur.getLong(2);
		long photoId = cur.getLong(1);

		portraitLoader.loadPhoto(holder.avatar, photoId);

		String displayName = cur.getString(0);
		holder.displayName.setText(displayName);

		// The checkbox is set both ways because recycled views keep their previous checked state.
		if (selectedItems.containsKey(contactId)) {
			holder.checkBox.setChecked(true);
		} else {
			holder.checkBox.setChecked(false);
		}

		return convertView;
	}

	public boolean handleMessage(Message msg) {
		SectionIndex index = (SectionIndex) msg.obj;
		// A null result is ignored, and the previous arrays stay in place.
		if (index != null) {
			sectionPositions = index.sectionCounts;
			itemPositionAt = index.sectionStarts;
			sectionLetters = index.sectionLetters;

			notifyDataSetChanged();
		}
		return true;
	}
}
