/*
 * On every text change, stores the trimmed text as the activity's search text and reruns the full
 * member query chain.
 */
package com.quararex.ttcontact.group;

import android.text.Editable;
import android.text.TextWatcher;

final class SearchTextWatcher implements TextWatcher {
	private GroupMemberSelectorActivity activity;

	SearchTextWatcher(GroupMemberSelectorActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void afterTextChanged(Editable s) {

	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
		// A null sequence resets the search to empty and clears the activity's filtered id list.
		if (s != null) {
			activity.searchText = s.toString().trim();
		} else {
			activity.searchText = "";
			activity.filteredIds.clear();
		}
		activity.loadGroupMembers();
	}
}
