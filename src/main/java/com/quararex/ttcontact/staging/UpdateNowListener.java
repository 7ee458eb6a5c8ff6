/*
 * Positive button of the update dialog: it starts SelfUpdateService from the fragment's activity,
 * passing the host's latestVersionCode as the "target_version" extra.
 */
package com.quararex.ttcontact.staging;

import android.content.DialogInterface;
import android.content.Intent;

import com.quararex.ttcontact.service.SelfUpdateService;

final class UpdateNowListener implements DialogInterface.OnClickListener {
    private UpdateDialogFragment2 owner;

    UpdateNowListener(final UpdateDialogFragment2 updateDialogFragment) {
        this.owner = updateDialogFragment;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        final Intent intent = new Intent(this.owner.getActivity(), SelfUpdateService.class);
        intent.putExtra("target_version", this.owner.host.latestVersionCode);
        // getActivity() is read again here, so the fragment must still be attached when the button
        // is clicked.
        this.owner.getActivity().startService(intent);
    }
}
