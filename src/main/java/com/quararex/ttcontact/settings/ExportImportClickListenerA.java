/*
 * Dialog click handler that calls activate on the export/import activity for any button, since the
 * which argument is ignored. It keeps no state beyond the activity reference.
 */
package com.quararex.ttcontact.settings;

import android.content.DialogInterface;

/**
 * 对话框的点击事件
 */
final class ExportImportClickListenerA implements DialogInterface.OnClickListener {

    /** 导出导入Activity */
    private ContactsExportImportActivity activity;

    /**
     * 构造方法
     * 
     * @param activity
     *            导出导入Activity
     */
    ExportImportClickListenerA(final ContactsExportImportActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialog,
            final int which) {
        activity.activate();
    }

}
