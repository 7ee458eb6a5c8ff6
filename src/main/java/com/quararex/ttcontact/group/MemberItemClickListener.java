/*
 * Toggles the clicked row's selection in the adapter and refreshes the title with the selected
 * count.
 */
package com.quararex.ttcontact.group;

import android.view.View;
import android.widget.AdapterView;

import com.quararex.ttcontact.R;

final class MemberItemClickListener implements AdapterView.OnItemClickListener{
	private GroupMemberSelectorActivity activity;
	MemberItemClickListener(GroupMemberSelectorActivity activity){
		this.activity=activity;
	}
	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		// The adapter is non-null here because rows only exist once it is set on the list.
		final GroupMemberAdapter adapter = activity.adapter;
		adapter.toggleSelection(position);
		activity.titleView.setText(String.format(activity.getString(R.string.group_selector_title), adapter.getSelectedItems().size()));
	}
}
