/*
 * Dialog button listener that ignores which button was pressed and always calls
 * ContactUtils.deleteCallLog with the application context and the value 0L.
 */
package com.quararex.ttcontact.dialer;

import android.content.DialogInterface;

import com.quararex.ttcontact.contact.ContactUtils;

final class ClearCallLogListener implements DialogInterface.OnClickListener {

    private DialerActivity activity;
    
    ClearCallLogListener(DialerActivity activity) {
        this.activity = activity;
    }
    
    @SuppressWarnings("cast")
    @Override
    public final void onClick(DialogInterface dialog, int whichButton) {
        ContactUtils.deleteCallLog(activity.getApplicationContext(), 0L);   
    }

}
