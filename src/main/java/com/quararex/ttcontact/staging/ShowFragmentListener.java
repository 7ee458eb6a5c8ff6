/*
 * Dialog button handler that asks the given dialer fragment to paste from the clipboard.
 */
package com.quararex.ttcontact.staging;

import android.content.DialogInterface;

final class ShowFragmentListener implements android.content.DialogInterface.OnClickListener {
	private final DialerFragment fragment;
	private CallDialogFragment owner;

	ShowFragmentListener(CallDialogFragment owner, DialerFragment fragment) {
		this.owner = owner;
		this.fragment = fragment;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		fragment.pasteFromClipboard();
	}

}
