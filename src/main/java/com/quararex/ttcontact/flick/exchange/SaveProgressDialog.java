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
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // Neither indeterminate nor cancelable, so the cancel listener is not triggered by the
        // back key.
        ProgressDialog progressDialog = ProgressDialog.show(getActivity(), null,
                getText(R.string.saving), false, false,
                new SaveCancelListener(this));
        return progressDialog;
    }

}
