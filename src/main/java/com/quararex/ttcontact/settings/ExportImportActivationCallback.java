/*
 * Turns an activation result on the export/import screen into a RegisterTask run, passing the
 * server code as the token on success.
 */
package com.quararex.ttcontact.settings;

import com.quararex.ttcontact.activate.ActivationCallback;
import com.quararex.ttcontact.activate.ActivationManager;

/**
 * 激活结果（备份/还原页面）的回调
 */
final class ExportImportActivationCallback implements ActivationCallback {

    /** 导出导入Activity */
    private ContactsExportImportActivity activity;

    /**
     * 构造方法
     * 
     * @param activity
     *            导出导入Activity
     * @param manager
     *            激活管理类
     */
    ExportImportActivationCallback(final ContactsExportImportActivity activity,
            final ActivationManager manager) {
        this.activity = activity;
        this.callback = manager;
    }

    /** 管理类 */
    private final ActivationManager callback;

    @Override
    public final void onActivation(final int result, final String serverCode) {
        String token = serverCode;
        // On a nonzero result the activate dialog is closed and a null token is passed.
        // RegisterTask then sets success to false without contacting the server and reopens
        // activation afterwards.
        if (result != 0) {
            ContactsExportImportActivity.dismissActivateDialog(activity);
            token = null;
        }

        new RegisterTask(activity, callback).execute(token);
    }

}
