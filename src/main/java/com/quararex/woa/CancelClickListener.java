/*
 * Handles the cancel button of a PhoneLoginDialog by closing the dialog and telling the dialog's
 * callback that the login ended with code -10801017, its matching message and no data.
 */
package com.quararex.woa;

import android.content.DialogInterface;

import com.quararex.woa.openapi.OpenApi;

final class CancelClickListener implements DialogInterface.OnClickListener {
	private PhoneLoginDialog owner;

	CancelClickListener(PhoneLoginDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int which) {
		dialogInterface.cancel();

		this.owner.callback.onStatus(-10801017,
				OpenApi.getLoginMessage(-10801017), null, null);
	}
}
