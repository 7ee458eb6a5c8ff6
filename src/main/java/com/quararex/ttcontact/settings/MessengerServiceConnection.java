/*
 * Links the export/import activity to its bound service. On connect it stores a Messenger for
 * sending to the service and a reply Messenger wrapping the activity's handler; on disconnect it
 * clears the service messenger.
 */
package com.quararex.ttcontact.settings;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Messenger;

import com.quararex.ttcontact.AppLog;

/**
 * 连接服务事件管理
 */
final class MessengerServiceConnection implements ServiceConnection {
	
	private ContactsExportImportActivity activity;
	
	MessengerServiceConnection(final ContactsExportImportActivity activity) {
		this.activity = activity;
	}
	
    @Override
    public final void onServiceConnected(final ComponentName className,
            final IBinder service) {
        AppLog.debug("onServiceConnected"); //$NON-NLS-1$
        activity.serviceMessenger = new Messenger(service);
        activity.replyMessenger = new Messenger(activity.handler);
    }

    @Override
    public final void onServiceDisconnected(final ComponentName className) {
        // Only serviceMessenger becomes null here, and replyMessenger stays set after a
        // disconnect.
        activity.serviceMessenger = null;
        AppLog.debug("onServiceDisconnected"); //$NON-NLS-1$
    }
}
