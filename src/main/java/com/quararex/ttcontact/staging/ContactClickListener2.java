/*
 * Reads the contact id from the clicked view's string tag and asks ContactListFragment to show its
 * action dialog for that id; a tag that is not a number throws.
 */
package com.quararex.ttcontact.staging;

import android.view.View;

final class ContactClickListener2 implements View.OnClickListener {
    private ContactListFragment owner;

    ContactClickListener2(final ContactListFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(final View view) {
        final String _idString = (String) view.getTag();
        ContactListFragment.showContactActionDialog(this.owner, Long.parseLong(_idString));
    }
}
