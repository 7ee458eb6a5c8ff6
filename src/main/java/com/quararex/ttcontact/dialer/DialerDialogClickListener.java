/*
 * Dialog button listener that calls DialerActivity.pasteFromClipboard for whichever button is
 * pressed.
 */
package com.quararex.ttcontact.dialer;

import android.content.DialogInterface;

final class DialerDialogClickListener implements
        DialogInterface.OnClickListener {

    private DialerActivity activity;
    
    DialerDialogClickListener(DialerActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.pasteFromClipboard();
    }
}
