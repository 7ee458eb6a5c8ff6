/*
 * Handles the two buttons of a custom message dialog: OK sends an invitation with the typed text,
 * and both OK and Cancel close the dialog.
 */
package com.quararex.ttcontact.contact;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.quararex.ttcontact.R;

final class DialogButtonListener implements View.OnClickListener {
    private final EditText input;
    private final Dialog dlg;
    private ContactTextEntityActivity activity;

    DialogButtonListener(ContactTextEntityActivity context, EditText inputView,
            Dialog dialog) {
        activity = context;
        input = inputView;
        dlg = dialog;
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                // The text is read from the input box at click time, so it is whatever the user
                // typed last, including an empty string.
                ContactTextEntityActivity.inviteWithMessage(activity, input.getText().toString());
                // falls through: the dialog is dismissed after sending
            case R.id.btn_cancel:
                dlg.dismiss();
                break;
            // Clicks from views with other ids leave the dialog open.
            default:
                break;
        }
    }
}
