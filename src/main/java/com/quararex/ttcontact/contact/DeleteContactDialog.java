package com.quararex.ttcontact.contact;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import com.quararex.ttcontact.R;

/**
 * Confirm dialog for deleting one contact; the id comes from the arguments under "_id".
 */
public final class DeleteContactDialog extends android.support.v4.app.DialogFragment {
	long contactId;
	
	/**
	 * Public for the fragment manager, which re-creates the dialog on state restore; callers use
	 * newInstance so the arguments are always set.
	 */
	public DeleteContactDialog() {
	}
	
	public static DeleteContactDialog newInstance(long contactId) {
		DeleteContactDialog f = new DeleteContactDialog();
		
		Bundle b = new Bundle();
		b.putLong("_id", contactId);
		f.setArguments(b);
		
		return f;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.contactId = this.getArguments().getLong("_id");
	}
	
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstance) {
		// Cancel uses a null listener, so it only closes the dialog.
		AlertDialog dialog = new AlertDialog.Builder(this.getActivity())
		.setTitle(R.string.hint)
		.setMessage(R.string.sure_to_delete_contact)
		.setNeutralButton(R.string.cancel, null /* click */)
		.setPositiveButton(R.string.ok, new ContactDeleteListener(this))
		.create();
		
		return dialog;
	}
}
