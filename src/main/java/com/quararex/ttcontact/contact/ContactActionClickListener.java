package com.quararex.ttcontact.contact;

import android.view.View;

/**
 * Click handler bound to one contact id. It passes that id and the owning activity to
 * ContactUtils.viewPostalAddress.
 */
final class ContactActionClickListener implements View.OnClickListener {
    private ContactTextEntityActivity activity;
	private final long contactId;

	ContactActionClickListener(ContactTextEntityActivity activity, long l) {
		this.activity = activity;
		this.contactId = l;
	}

	@Override
	public final void onClick(View v) {
		ContactUtils.viewPostalAddress(activity, contactId);
	}

}
