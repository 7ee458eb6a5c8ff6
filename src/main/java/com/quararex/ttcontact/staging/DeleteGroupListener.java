/*
 * Dialog confirm handler that marks the owner's contact group as deleted in the Contacts provider.
 * It then tells the shared group listener, if one is set, through its primary action.
 */
package com.quararex.ttcontact.staging;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.net.Uri;
import android.provider.ContactsContract.Groups;

final class DeleteGroupListener implements android.content.DialogInterface.OnClickListener {
	private ContactDialogFragment owner;

	DeleteGroupListener(ContactDialogFragment owner) {
		this.owner = owner;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// `groupId` is a string path segment, so a group with id 5 gives the Groups content URI
		// followed by `/5`.
		Uri deleteUri = Uri.withAppendedPath(Groups.CONTENT_URI, owner.groupId);
		ContentValues values = new ContentValues();
		// Setting the DELETED column through an update flags the row for removal; this is
		// different from calling `delete` on the URI.
		values.put(Groups.DELETED, "1");
		owner.getActivity().getContentResolver().update(deleteUri, values, null, null);
		if (ContactDialogFragment.groupListener != null) {
			ContactDialogFragment.groupListener.onPrimaryAction();
		}
	}

}
