/*
 * Dialog fragment for the card screen that shows one of three dialogs chosen by the "DIALOG_ID"
 * argument: a prompt to create a card, a prompt to activate first, or a progress spinner while
 * activating. The button handlers receive this fragment and the CardFlickFragment found by its
 * class-name tag, which they call after cancelling the dialog.
 */
package com.quararex.ttcontact.staging;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.quararex.ttcontact.R;

public final class ContactDialogFragment2 extends DialogFragment {
    private int dialogId;

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.dialogId = getArguments().getInt("DIALOG_ID");
        // The fragment sets its own flag on the dialog it shows; none of these is cancelable.
        setCancelable(false);
    }

    @Override
    public final Dialog onCreateDialog(final Bundle savedInstanceState) {
        Dialog dialog = null;
        // Found by a tag equal to the CardFlickFragment class name; both positive-button handlers
        // call into it.
        final CardFlickFragment fragment = (CardFlickFragment) getFragmentManager().findFragmentByTag(CardFlickFragment.class.getName());
        switch (dialogId) {
        case 0x0:
            final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(R.string.need_create_card)
                    .setCancelable(false)
                    .setPositiveButton(R.string.create_right_now,
                            new CreateCardNowListener(this, fragment))
                    .setNegativeButton(R.string.create_later,
                            new CreateCardLaterListener(this));
            dialog = builder.create();
            break;
        // Id 1 has no case and goes to the default branch like any unknown id.
        case 0x2:
            final AlertDialog.Builder builder_up = new AlertDialog.Builder(getActivity());
            builder_up.setMessage(R.string.you_should_active_before_create_card)
                    .setCancelable(false)
                    .setPositiveButton(R.string.active_now,
                            new ActivateNowListener(this, fragment))
                    .setNegativeButton(R.string.active_later,
                            new ActivateLaterListener(this));
            dialog = builder_up.create();
            break;
        case 0x3:
            // Indeterminate and not cancelable, so it stays up until dismissed from code.
            final ProgressDialog progressDialog = ProgressDialog.show(getActivity(), null,
                    getText(R.string.activiting), true, false);
            progressDialog.setCanceledOnTouchOutside(false);
            dialog = progressDialog;
            break;
        default:
            dialog = super.onCreateDialog(savedInstanceState);
            break;
        }
        return dialog;
    }
}
