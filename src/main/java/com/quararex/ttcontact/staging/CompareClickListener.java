/*
 * Opens ContactCompareActivity for the contact whose id is stored as a string tag on the clicked
 * view.
 */
package com.quararex.ttcontact.staging;

import android.content.Intent;
import android.view.View;

import com.quararex.ttcontact.contact.ContactCompareActivity;

final class CompareClickListener implements View.OnClickListener {
    private ContactListFragment owner;

    CompareClickListener(final ContactListFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(final View v) {
        final String _idString = (String) v.getTag();
        final Intent newIntent = new Intent(this.owner.getActivity(),
                ContactCompareActivity.class);
        // Long.parseLong throws NumberFormatException if the tag is null or not a decimal number;
        // the id is passed as a long under "_id".
        newIntent.putExtra("_id", Long.parseLong(_idString));
        this.owner.startActivity(newIntent);
    }
}
