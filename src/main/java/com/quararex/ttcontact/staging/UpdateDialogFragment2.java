/*
 * Builds one of five dialogs for the settings screen, chosen by an integer type: update-check
 * progress, phone verification, phone-verify progress, a new-version prompt and override progress.
 * The type is written to the saved state and read back in onCreate, so a re-created instance
 * rebuilds the same dialog. onActivityCreated then stops every returned dialog from closing on an
 * outside touch.
 */
package com.quararex.ttcontact.staging;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Html;

import com.quararex.ttcontact.R;

/**
 * dialogType must be set before the dialog is created, since onCreateDialog builds the dialog from
 * it alone. Re-created after a configuration change, it takes its host from the target fragment and
 * its type from the saved state.
 */
public final class UpdateDialogFragment2 extends DialogFragment {
    /**
     * Settings screen whose fields the dialogs read and write; the no-argument constructor leaves
     * it null until onCreate restores it from the target fragment.
     */
    SettingsFragment host;

    /**
     * Public and without arguments so the framework can re-create the fragment; host is restored
     * later in onCreate.
     */
    public UpdateDialogFragment2() {
        this(null);
    }

    UpdateDialogFragment2(SettingsFragment fragment) {
        super();
        host = fragment;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a re-created instance has saved state; a fresh one keeps the host and type it was
        // given.
        if (savedInstanceState != null) {
            host = (SettingsFragment) getTargetFragment();
            dialogType = savedInstanceState.getInt("dialogType");
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("dialogType", dialogType);
    }

    /**
     * Defaults to 0, which is the update-check progress dialog.
     */
    private int dialogType;

    public final void setDialogType(int type) {
        dialogType = type;
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog d = null;
        switch (dialogType) {
            case 0:
                // The dialog is stored on host as well as returned, and this fragment is its
                // cancel listener, so cancelling it reaches the fragment.
                host.progressDialog = new ProgressDialog(getActivity());
                host.progressDialog.setIndeterminate(true);
                host.progressDialog.setCancelable(true);
                host.progressDialog.setOnCancelListener(this);
                host.progressDialog.setMessage(getResources().getText(R.string.checking_update));
                return host.progressDialog;
            case 1:
                // Building the type 1 dialog is left to SettingsFragment.
                return SettingsFragment.createPhoneVerifyDialog(host);
            case 2:
                d = ProgressDialog.show(getActivity(), null, getText(R.string.verifying_phone), true, true);
                break;
            case 3:
                // The message is host.downloadUrl parsed as HTML; update now runs
                // UpdateNowListener with this fragment, while update later only closes the dialog.
                d = new AlertDialog.Builder(getActivity()).setTitle(R.string.find_new_version).setMessage(Html.fromHtml(host.downloadUrl))
                        .setPositiveButton(R.string.update_now, new UpdateNowListener(this))
                        .setNegativeButton(R.string.update_later, null).create();
                break;
            case 4:
                ProgressDialog pd = ProgressDialog.show(getActivity(), null, getText(R.string.override_progress), true, true);
                d = pd;
                // Outside touches cannot close it, but it remains cancelable, as the last show
                // argument is true.
                d.setCanceledOnTouchOutside(false);
            default:
                break;
        }
        return d;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Applied after creation, so it also covers types whose builders do not set it, such as
        // type 0.
        getDialog().setCanceledOnTouchOutside(false);
    }
}
