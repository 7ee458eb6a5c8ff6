/*
 * Click handler that opens the compare screen for the card fragment's contact.
 */
package com.quararex.ttcontact.contact;

import android.view.View;

final class ShareClickListener implements View.OnClickListener {
    private ContactCardFragment fragment;

    ShareClickListener(ContactCardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        ContactUtils.openCompare(fragment.getActivity(), fragment.contactId);
    }
}
