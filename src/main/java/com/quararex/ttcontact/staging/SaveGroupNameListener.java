/*
 * Dialog confirm handler that saves the typed group name in the Contacts provider. Depending on
 * the owner's dialog id, it either inserts a new visible group or changes the title of the group
 * with the owner's `groupId`. On success it calls the shared group listener's secondary action, if
 * a listener is set. Input that is blank after trimming saves nothing and only shows a toast.
 */
package com.quararex.ttcontact.staging;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.net.Uri;
import android.provider.ContactsContract.Groups;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

final class SaveGroupNameListener implements android.content.DialogInterface.OnClickListener {
	private final EditText nameInput;
	private ContactDialogFragment owner;

	SaveGroupNameListener(ContactDialogFragment owner, EditText nameInput) {
		this.owner = owner;
		this.nameInput = nameInput;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Trimming first means input such as "   " counts as empty and is rejected.
		String input = nameInput.getText().toString().trim();
		if (!TextUtils.isEmpty(input)) {
			ContentValues values = new ContentValues();
			// dialog 9 creates a new group, any other renames the current one
			if (owner.dialogId == 9) {
				values.put(Groups.TITLE, input);
				// A new group is inserted with GROUP_VISIBLE set to 1; renaming changes only the
				// TITLE column.
				values.put(Groups.GROUP_VISIBLE, 1);
				owner.getActivity().getContentResolver().insert(Groups.CONTENT_URI, values);
			} else {
				Uri updateUri = Uri.withAppendedPath(Groups.CONTENT_URI, owner.groupId);
				values.put(Groups.TITLE, input);
				owner.getActivity().getContentResolver().update(updateUri, values, null, null);
			}
			if (ContactDialogFragment.groupListener != null) {
				ContactDialogFragment.groupListener.onSecondaryAction();
			}
		} else {
			Toast.makeText(owner.getActivity(), "分组名称不能为空", Toast.LENGTH_SHORT).show();
		}
	}

}
