/*
 * On dialog cancel, sends message code 11 to the bound service through the activity's service
 * messenger. A RemoteException is printed and otherwise ignored.
 */
package com.quararex.ttcontact.settings;

import android.content.DialogInterface;
import android.os.Message;
import android.os.RemoteException;

/**
 * 取消时通知服务
 */
final class RestoreCancelListener implements DialogInterface.OnCancelListener {

    /** 导出导入Activity */
    private ContactsExportImportActivity activity;

    /**
     * 构造方法
     * 
     * @param activity
     *            导出导入Activity
     */
    RestoreCancelListener(final ContactsExportImportActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(final DialogInterface dialog) {
        // serviceMessenger is set by MessengerServiceConnection on connect and cleared on
        // disconnect.
        Message message = Message.obtain(null, 11);
        try {
            activity.serviceMessenger.send(message);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

}
