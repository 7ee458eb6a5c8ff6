/*
 * Click handler that asks the activity to show its managed dialog with id 1.
 */
package com.quararex.ttcontact.contact;

import android.view.View;

final class ShowDialogListener implements View.OnClickListener {
    private ContactTextEntityActivity activity;

    ShowDialogListener(ContactTextEntityActivity context) {
        activity = context;
    }

    @Override
    public final void onClick(View v) {
        // Activity.showDialog builds the dialog through the activity's onCreateDialog the first
        // time and reuses it afterwards.
        activity.showDialog(1);
    }
}
