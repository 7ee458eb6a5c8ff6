/*
 * Handles a click on one account row of the merge adapter. If the adapter has at least one
 * account, it stores this row's index in MergeContactAdapter.selectedCount and asks the activity
 * to show dialog 2. Otherwise it shows a short "no account" toast.
 */
package com.quararex.ttcontact.contact;

import android.view.View;
import android.widget.Toast;

final class AccountClickListener implements View.OnClickListener {
	private MergeContactAdapter owner;
	private final int accountIndex;
	
	AccountClickListener(MergeContactAdapter adapter, int index) {
		this.owner = adapter;
		this.accountIndex = index;
	}

	@Override
	public final void onClick(View view) {
		if (owner.accounts != null && owner.accounts.length > 0) {
			MergeContactAdapter.selectedCount = accountIndex;
			owner.activity.showDialog(2);
		} else {
			Toast.makeText(owner.activity, "无帐户", Toast.LENGTH_SHORT).show();
		}
	}
}
