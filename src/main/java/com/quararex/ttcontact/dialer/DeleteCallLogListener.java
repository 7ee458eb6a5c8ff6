/*
 * Dialog button listener that logs and then deletes a call-log entry by passing the detail
 * activity's selectionPosition, read at click time, to ContactUtils.deleteCallLog; the button
 * pressed is ignored.
 */
package com.quararex.ttcontact.dialer;

import android.content.DialogInterface;
import android.util.Log;

import com.quararex.ttcontact.contact.ContactUtils;

final class DeleteCallLogListener implements DialogInterface.OnClickListener {

    private CallLogDetailActivity activity;

    DeleteCallLogListener(CallLogDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int whichButton) {
        Log.i("ttcontactTest", "deleteCallLog " + activity.selectionPosition);
        ContactUtils.deleteCallLog(activity.getApplicationContext(),
                activity.selectionPosition);
    }
}
