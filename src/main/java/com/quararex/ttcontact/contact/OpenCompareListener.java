/*
 * Click handler that opens ContactCompareActivity for the activity's current contact.
 */
package com.quararex.ttcontact.contact;

import android.content.Intent;
import android.provider.BaseColumns;
import android.view.View;

final class OpenCompareListener implements View.OnClickListener {
    private ContactTextEntityActivity activity;

    OpenCompareListener(ContactTextEntityActivity context) {
        activity = context;
    }

    @Override
    public final void onClick(View v) {
        Intent i = new Intent(activity, ContactCompareActivity.class);
        // The contact id goes under the BaseColumns._ID key, which is the key the compare screen
        // is expected to read.
        i.putExtra(BaseColumns._ID, activity.contactId);
        activity.startActivity(i);
    }
}
