/*
 * Toggles a duplicate group's selection when its list row is clicked. It adds the group to the
 * adapter's selected map under its index, or removes it if already present, then refreshes the
 * list.
 */
package com.quararex.ttcontact.contact;

import android.view.View;
import android.widget.AdapterView;

import com.quararex.ttcontact.AppLog;
import com.quararex.ttcontact.data.ContactGroup;

final class MergeItemClickListener implements AdapterView.OnItemClickListener {
	private MergeContactActivity activity;

	MergeItemClickListener(MergeContactActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView adapterview, View view, int index,
			long l) {
		AppLog.error("enter onItemClick " + index);
		// Position 0 maps to no group. Other positions shift down by one, so position 1 toggles
		// duplicates index 0.
		if (index > 0) {
			index -= 1;
			if (activity.duplicateAdapter.getSelectedMap().get(index) == null) {
				ContactGroup group = (ContactGroup) activity.duplicates.get(index);
				activity.duplicateAdapter.getSelectedMap().put(index, group);
			} else {
				activity.duplicateAdapter.getSelectedMap().remove(Integer.valueOf(index));
			}
			activity.duplicateAdapter.notifyDataSetChanged();
		}
	}

}
