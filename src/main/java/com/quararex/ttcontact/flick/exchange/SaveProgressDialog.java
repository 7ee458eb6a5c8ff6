package com.quararex.ttcontact.flick.exchange;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.a_2;

import com.quararex.ttcontact.R;

final class SaveProgressDialog extends a_2 {

    @Override
    public final void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
    }

    @Override
    public final Dialog c(Bundle savedInstanceState) {
        // Neither indeterminate nor cancelable, so the cancel listener is not triggered by the
        // back key.
        ProgressDialog progressDialog = ProgressDialog.show(k(), null,
                c(R.string.saving), false, false,
                new SaveCancelListener(this));
        return progressDialog;
    }

}
