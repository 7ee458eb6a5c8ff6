package com.quararex.ttcontact.settings;

import android.content.DialogInterface;

/**
 * "Yes" on the backup confirmation: picks the account (the chooser starts the backup itself), then backs up.
 */
final class BackupConfirmListener implements DialogInterface.OnClickListener {

    private ContactsExportImportActivity activity;

    BackupConfirmListener(final ContactsExportImportActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        if (!ContactsExportImportActivity.chooseAccount(activity)) {
            ContactsExportImportActivity.startBackup(activity);
        }
    }
}
