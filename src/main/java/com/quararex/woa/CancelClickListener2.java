/*
 * A dialog button handler that cancels the dialog and then reports code -10801017 to the owning
 * CaptchaDialog's callback, with that code's login message and nulls for the last two arguments.
 */
package com.quararex.woa;

import android.content.DialogInterface;

import com.quararex.woa.openapi.OpenApi;

final class CancelClickListener2 implements DialogInterface.OnClickListener {
	private CaptchaDialog owner;

	CancelClickListener2(CaptchaDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which1) {
		dialog.cancel();
		owner.callback.onStatus(-10801017, OpenApi.getLoginMessage(-10801017), null, null);
	}
}
