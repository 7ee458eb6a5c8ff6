/*
 * Backs a list of group rows with one selected row, and lets rows between the first and last be
 * reordered. moveGroup moves an item, selects it at its new position and refreshes the list. It
 * then saves the ids of all non-add items, in list order, as a comma-joined string under
 * "group_order" in the "tt_settings" preferences. getView picks each row's background from its
 * selection state and id "－1". It gives rows with id "-2" the add colour, 14sp text and a visible
 * image; all other rows get the normal colour, 16sp text and a hidden image.
 */
package com.quararex.ttcontact.group;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quararex.ttcontact.R;

import java.util.ArrayList;
import java.util.Iterator;

public final class GroupAdapter extends BaseAdapter {
	/**
	 * Starts at 0. setSelectedIndex does no bounds check, and getSelectedGroup indexes the list
	 * with this value directly.
	 */
	private int selectedIndex = 0;
	private ArrayList groups;
	private Context context;

	private int normalColor = 0;
	private int addColor = 0;

	public GroupAdapter(ArrayList groups, Context context) {
		this.groups = groups;
		this.context = context;

		Resources res = context.getResources();
		this.addColor = res.getColor(R.color.group_text_add);
		this.normalColor = res.getColor(R.color.group_text_normal);
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public void setSelectedIndex(int idx) {
		selectedIndex = idx;
	}

	public void moveGroup(int fromPosition, int toPosition) {
		// The first and last rows are pinned. With 5 rows, any move from or to 0 or 4 is ignored,
		// so only rows 1 to 3 can change places.
		if (fromPosition == toPosition || fromPosition == 0 || toPosition == 0
				|| fromPosition == getCount() - 1
				|| toPosition == getCount() - 1) {
			return;
		}

		GroupItem item = (GroupItem) groups.get(fromPosition);
		// toPosition indexes the list after the removal. Moving 1 to 3 in [A,B,C,D,E] gives
		// [A,C,D,E], then [A,C,D,B,E].
		groups.remove(fromPosition);
		groups.add(toPosition, item);
		selectedIndex = toPosition;

		notifyDataSetChanged();

		// 存储位置
		SharedPreferences pref = this.context.getSharedPreferences(
				"tt_settings", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();

		// 将组的当前位置排序存放在手机，再次打开时按照此设置顺序显示
		StringBuffer groupOrderItem = new StringBuffer();
		// Builds the ids with a trailing comma, such as "3,7,5,". Items for which isAddItem is
		// true are left out.
		for (Iterator it = groups.iterator(); it.hasNext();) { // 组装组的id
			GroupItem groupItem = (GroupItem) it.next();
			if (!groupItem.isAddItem())
				groupOrderItem.append(groupItem.id + ",");
		}

		editor.putString("group_order", groupOrderItem.toString());
		// commit writes synchronously before moveGroup returns.
		editor.commit();
	}

	public GroupItem getSelectedGroup() {
		// A null or empty list yields a new placeholder "全部" with id "－1" instead of an index
		// error.
		if (groups == null || groups.size() <= 0)
			return new GroupItem("全部", "－1");

		return ((GroupItem) groups.get(selectedIndex));
	}

	public GroupItem getItem(int position) {
		return (GroupItem) groups.get(position);
	}

	public int getCount() {
		return groups != null ? groups.size() : 0;
	}

	public long getItemId(int position) {
		// Every row reports the same id 0.
		return 0L;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		GroupItemHolder holder;
		// New views are inflated once and their child views cached in a holder tag, so recycled
		// views skip the findViewById calls.
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.list_item_group, null);
			holder = new GroupItemHolder();
			holder.container = convertView.findViewById(R.id.item_container);
			holder.text = (TextView) convertView.findViewById(R.id.item_text);
			holder.image = convertView.findViewById(R.id.item_image);
			convertView.setTag(holder);
		} else {
			holder = (GroupItemHolder) convertView.getTag();
		}

		GroupItem group = (GroupItem) groups.get(position);
		// The selected row uses select1 for id "－1" and select for all other ids. Unselected rows
		// use the unselect background in both branches.
		if (position == selectedIndex) {
			if (group.id.equals("－1")) {
				holder.container
						.setBackgroundResource(R.drawable.selector_btn_group_select1);
			} else {
				holder.container
						.setBackgroundResource(R.drawable.selector_btn_group_select);
			}
		} else {
			if (group.id.equals("－1")) {
				holder.container
						.setBackgroundResource(R.drawable.selector_btn_group_unselect);
			} else {
				holder.container
						.setBackgroundResource(R.drawable.selector_btn_group_unselect);
			}
		}

		if (group.id.equals("-2")) {
			holder.text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			holder.text.setTextColor(this.addColor);
			holder.image.setVisibility(View.VISIBLE);
		} else {
			holder.text.setTextColor(this.normalColor);
			holder.image.setVisibility(View.GONE);
			holder.text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		}

		holder.text.setText(((GroupItem) groups.get(position)).label);

		return convertView;
	}
}
