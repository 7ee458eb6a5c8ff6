/*
 * Applies the account chosen in the merge dialog. It writes activity.selectedAccountIndex into the
 * flags of either every duplicate group or only the group at MergeContactAdapter.selectedCount. It
 * then refreshes the adapter so the rows reflect the change.
 */
package com.quararex.ttcontact.contact;

import android.content.DialogInterface;

import com.quararex.ttcontact.data.ContactGroup;

import java.util.Iterator;

final class MergeConfirmClickListener implements DialogInterface.OnClickListener {
    private MergeContactActivity activity;
	
	MergeConfirmClickListener(MergeContactActivity activity) {
    	this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int buttonId) {
		// With the default-account box checked, the choice applies to every group; for example,
		// index 1 sets flags to 1 on each.
		if (activity.defaultAccountCheck.isChecked()) {
			Iterator iterator = activity.duplicates.iterator();
			do {
				if (!iterator.hasNext()) {
					break;
				}
				ContactGroup group = (ContactGroup) iterator.next();
				group.flags = activity.selectedAccountIndex;
			} while (true);
		} else {
			// selectedCount holds the row index that AccountClickListener stored when its account
			// button was clicked.
			ContactGroup selectedGroup = (ContactGroup) activity.duplicates
					.get(MergeContactAdapter.selectedCount);
			selectedGroup.flags = activity.selectedAccountIndex;
		}

		activity.duplicateAdapter.notifyDataSetChanged();

	}

}
