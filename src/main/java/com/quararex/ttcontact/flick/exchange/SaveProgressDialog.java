package com.quararex.ttcontact.flick.exchange;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.quararex.ttcontact.R;

final class SaveProgressDialog extends DialogFragment {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment sets its own flag on the dialog it shows, so it is made not cancelable too.
        setCancelable(false);
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // Neither indeterminate nor cancelable, so the back key does not dismiss it mid-save.
        ProgressDialog progressDialog = ProgressDialog.show(getActivity(), null,
                getText(R.string.saving), false, false,
                new SaveCancelListener(this));
        return progressDialog;
    }

}
