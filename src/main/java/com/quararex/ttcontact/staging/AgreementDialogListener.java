/*
 * Handles the three clickable controls of an agreement dialog that belongs to a SettingsFragment.
 * Confirming starts phone verification through the fragment's static helper and then closes the
 * dialog. Tapping the agreement text opens a help URI with a VIEW intent and leaves the dialog
 * open. Cancelling only closes the dialog.
 */
package com.quararex.ttcontact.staging;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.quararex.ttcontact.R;

final class AgreementDialogListener implements View.OnClickListener {
    private final Dialog dialog;

    AgreementDialogListener(SettingsFragment fragment, Dialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // Clicks from views with any other id are ignored.
        switch (view.getId()) {
            case R.id.btn_ok:
                // Verification is started before dismiss, so the fragment is still showing the
                // dialog when the next step begins.
                SettingsFragment.startPhoneVerify(fragment);
                dialog.dismiss();
                break;
            case R.id.agreement:
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse("help://user_agreement"));
                fragment.startActivity(intent);
                break;
            case R.id.btn_cancel:
                dialog.dismiss();
                break;
        }
    }

    private SettingsFragment fragment;
}
