package com.quararex.ttcontact.staging;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * "Install now" of dialog 8: opens the market's search for the Youni app.
 */
final class InstallYouniListener implements DialogInterface.OnClickListener {
    private ContactDialogFragment actions;

    InstallYouniListener(ContactDialogFragment actions) {
        this.actions = actions;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        try {
            actions.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=youni")));
        } catch (Exception e) {
        }
    }
}
