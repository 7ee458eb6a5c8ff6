/*
 * Refresh listener for the contact list. When a refresh starts it updates the location and syncs
 * contact status. When the refresh finishes it shows a success or failure toast based on the saved
 * sync result.
 */
package com.quararex.ttcontact.staging;

import android.widget.Toast;

import com.quararex.ttcontact.R;
import com.quararex.ttcontact.widget.RefreshListener;

final class UpdateStatusListener implements RefreshListener {
	private boolean updated;
	private ContactListFragment owner;

	UpdateStatusListener(ContactListFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onRefreshStart() {
		ContactListFragment.refreshLocation(owner);
		// The result is saved so `onRefreshFinish` can report it. If finish is called before any
		// start, `updated` is still false and the failure message is shown.
		updated = ContactListFragment.syncContactStatus(owner);
	}

	@Override
	public final void onRefreshFinish() {
		int resId = updated ? R.string.update_success : R.string.update_failed;
		Toast.makeText(owner.getActivity(), resId, Toast.LENGTH_SHORT).show();
	}

}
