/*
 * Retry button handler that sends a new import request through the activity unless an export is
 * running, in which case the click does nothing. The which argument is not examined.
 */
package com.quararex.ttcontact.settings;

import android.content.DialogInterface;

/**
 * 重试按钮事件处理
 */
final class RetryClickListener implements DialogInterface.OnClickListener {

    /** 导出导入Activity */
    private ContactsExportImportActivity activity;

    /**
     * 构造方法
     * 
     * @param activity
     *            导出导入Activity
     */
    RetryClickListener(final ContactsExportImportActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialog,
            final int which) {
        if (!ContactsExportImportActivity.isExporting(activity)) {
            ContactsExportImportActivity.sendImportRequest(activity);
        }
    }

}
