/*
 * Dialog fragment that records that the update notice was shown and offers to update now or later,
 * showing the activity's updateInfo as HTML.
 */
package com.quararex.ttcontact.staging;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Html;

import com.quararex.ttcontact.R;

public final class UpdateDialogFragment extends DialogFragment {
    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // The activity may be passed to the constructor; when re-created from the default
        // constructor, the host activity is used.
        final TTContactActivity activity2 = activity != null ? activity : (TTContactActivity) getActivity();
        // The notice is marked as shown each time the dialog is built, recreated ones included.
        TTContactActivity.markUpdateNotified(activity2);
        return new AlertDialog.Builder(getActivity()).setTitle(R.string.find_new_version).setMessage(
            Html.fromHtml(activity2.updateInfo)).setPositiveButton(R.string.update_now,
                new AboutUpdateListener(this))
                .setNegativeButton(R.string.update_later, null).create();
    }
                
    final TTContactActivity activity;
    /**
     * The framework re-creates fragments through this public no-argument constructor, which is why
     * activity can be null in onCreateDialog.
     */
    public UpdateDialogFragment() {
        this.activity = null;
    }

    UpdateDialogFragment(TTContactActivity activity) {
        this.activity = activity;
    }
}
