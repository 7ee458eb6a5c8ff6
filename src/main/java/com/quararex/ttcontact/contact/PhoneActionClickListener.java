package com.quararex.ttcontact.contact;

import android.view.View;

/**
 * Click handler that passes the string given at construction, together with the owning activity,
 * to ContactUtils.sendEmail.
 */
final class PhoneActionClickListener implements View.OnClickListener {
    private ContactTextEntityActivity activity;
	private final String number;

	PhoneActionClickListener(ContactTextEntityActivity activity, String s) {
		this.activity = activity;
		this.number = s;
	}

	@Override
	public final void onClick(View v) {
		ContactUtils.sendEmail(activity, number);
	}

}
