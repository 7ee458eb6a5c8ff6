/*
 * Dialog fragment that shows an untitled progress dialog with the creating_card message, which the
 * user cannot cancel through either the dialog or the fragment.
 */
package com.quararex.ttcontact.flick;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.quararex.ttcontact.R;

final class CreatingCardDialogFragment extends DialogFragment {

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment sets its own flag on the dialog it shows.
		setCancelable(false);
	}

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		// ProgressDialog.show builds and shows the dialog at once; the two false flags make it not
		// indeterminate and not cancelable.
		return ProgressDialog.show(getActivity(), null,
				this.getString(R.string.creating_card), false, false);
	}
}
