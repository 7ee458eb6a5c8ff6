/*
 * Handles a tap in the account list dialog by closing the dialog, storing the chosen account on
 * the export/import activity, and then starting the backup.
 */
package com.quararex.ttcontact.settings;

import android.accounts.Account;
import android.content.DialogInterface;

/**
 * 账号选择事件监听
 */
final class AccountSelectListener implements DialogInterface.OnClickListener {

    /** 导出导入Activity */
    private ContactsExportImportActivity activity;

    /**
     * 构造方法
     * 
     * @param activity
     *            导出导入Activity
     */
    AccountSelectListener(final ContactsExportImportActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialog,
            final int which) {
        dialog.dismiss();
        // which is the tapped row index and is used directly as an index into activity.accounts,
        // so that list must be in the dialog's item order.
        activity.selectedAccount = (Account) activity.accounts.get(which);
        ContactsExportImportActivity.startBackup(activity);
    }

}
