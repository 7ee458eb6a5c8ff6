package com.quararex.ttcontact.staging;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Html;

import com.quararex.ttcontact.R;

final class UpdateDialogFragment extends DialogFragment {
    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // The activity is passed to the constructor, so this fragment cannot be re-created from
        // the default constructor alone.
        final TTContactActivity activity2 = activity;
        // This runs before the dialog is built, every time the dialog is created.
        TTContactActivity.access$000(activity2);
        return new AlertDialog.Builder(getActivity()).setTitle(R.string.find_new_version).setMessage(
            Html.fromHtml(activity2.updateInfo)).setPositiveButton(R.string.update_now,
                new AboutUpdateListener(this))
                .setNegativeButton(R.string.update_later, null).create();
    }
                
    final TTContactActivity activity;
    UpdateDialogFragment(TTContactActivity activity) {
        this.activity = activity;
    }
}
