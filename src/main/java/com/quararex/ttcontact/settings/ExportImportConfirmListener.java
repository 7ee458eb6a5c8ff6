/*
 * Dialog click handler that passes any button press to the activity's static onConfirmCancel,
 * giving it the activity this listener was built with. Neither the dialog nor which is examined.
 */
package com.quararex.ttcontact.settings;

import android.content.DialogInterface;

/**
 * 确认取消的事件处理
 */
final class ExportImportConfirmListener implements DialogInterface.OnClickListener {

    /** 导出导入Activity */
    private ContactsExportImportActivity activity;

    /**
     * 构造方法
     * 
     * @param activity
     *            导出导入Activity
     */
    ExportImportConfirmListener(final ContactsExportImportActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialog,
            final int which) {
        ContactsExportImportActivity.onConfirmCancel(activity);
    }

}
