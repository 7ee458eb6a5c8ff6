package com.quararex.ttcontact.contact;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import com.quararex.ttcontact.R;

/**
 * Confirm dialog for deleting one contact; the id comes from the arguments under "_id".
 */
public final class DeleteContactDialog extends android.support.v4.app.a_2 {
	long contactId;
	
	/**
	 * Private constructor: create instances only through newInstance so the arguments are always
	 * set.
	 */
	private DeleteContactDialog() {
	}
	
	public static DeleteContactDialog newInstance(long contactId) {
		DeleteContactDialog f = new DeleteContactDialog();
		
		Bundle b = new Bundle();
		b.putLong("_id", contactId);
		f.f(b);
		
		return f;
	}
	
	@Override
	public void a(Bundle savedInstanceState) {
		super.a(savedInstanceState);
		this.contactId = this.j().getLong("_id");
	}
	
	
	@Override
	public Dialog c(Bundle savedInstance) {
		// Cancel uses a null listener, so it only closes the dialog.
		AlertDialog dialog = new AlertDialog.Builder(this.k())
		.setTitle(R.string.hint)
		.setMessage(R.string.sure_to_delete_contact)
		.setNeutralButton(R.string.cancel, null /* click */)
		.setPositiveButton(R.string.ok, new ContactDeleteListener(this))
		.create();
		
		return dialog;
	}
}
