/*
 * Takes the text typed into the dialog's edit field as the call prefix, then places the call
 * through ContactDialogFragment.callWithIpPrefix.
 */
package com.quararex.ttcontact.staging;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.quararex.ttcontact.R;

final class EditInputListener implements DialogInterface.OnClickListener {
    private ContactDialogFragment actions;
    private final View dialogView;

    EditInputListener(ContactDialogFragment actions, View dialogView) {
        this.actions = actions;
        this.dialogView = dialogView;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The text is stored as typed. An empty entry gives an empty prefix, which
        // CopyDataListener treats as no prefix.
        actions.ipPrefix = ((EditText)
                dialogView.findViewById(R.id.edit)).getText().toString();
        ContactDialogFragment.callWithIpPrefix(actions);
    }
}
