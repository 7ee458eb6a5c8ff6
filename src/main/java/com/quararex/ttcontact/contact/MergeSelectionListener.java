package com.quararex.ttcontact.contact;

import android.view.View;
import android.widget.AdapterView;

/**
 * Stores the clicked list position as the activity's selectedAccountIndex.
 * MergeConfirmClickListener later writes that value into group flags.
 */
final class MergeSelectionListener implements AdapterView.OnItemClickListener {
	private MergeContactActivity activity;

	MergeSelectionListener(MergeContactActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView adapterview, View view,
			int index, long l) {
		activity.selectedAccountIndex = index;
	}

}
