/*
 * Dialog button handler that starts SelfUpdateService with an intent built from the owning
 * fragment; the service receives the activity's updateVersion under the "target_version" extra.
 */
package com.quararex.ttcontact.staging;

import android.content.DialogInterface;
import android.content.Intent;

import com.quararex.ttcontact.service.SelfUpdateService;

final class AboutUpdateListener implements DialogInterface.OnClickListener {
    private UpdateDialogFragment owner;

    AboutUpdateListener(final UpdateDialogFragment updateDialogFragment) {
        this.owner = updateDialogFragment;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        final Intent intent = new Intent(this.owner.getActivity(), SelfUpdateService.class);
        // The version is read at click time, so it is whatever updateVersion holds then.
        intent.putExtra("target_version", this.owner.activity.updateVersion);
        this.owner.activity.startService(intent);
    }
}
