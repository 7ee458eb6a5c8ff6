/*
 * Receives broadcasts for the contact detail fragment. A "card_update" broadcast carries a contact
 * id: if it matches the shown contact, groups and the whole card are reloaded; any other id only
 * redraws the pager list. A "SENT_SMS_ACTION" broadcast reports whether an invitation SMS was
 * sent, shown as a short toast.
 */
package com.quararex.ttcontact.contact;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Toast;

import com.quararex.ttcontact.AppLog;
import com.quararex.ttcontact.R;

final class ContactReceiver extends BroadcastReceiver {
    private ContactDetailFragment host;

    ContactReceiver(ContactDetailFragment fragment) {
        host = fragment;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("card_update")) {
            Bundle bundle = intent.getExtras();
            // A missing "id" extra reads as 0, which then falls into the refresh-only branch
            // unless the shown contact's id is also 0.
            long id = bundle.getLong("id");
            AppLog.info("receive"+id);
            if (id == host.contactId) {
                AppLog.debug("received broadcast ");
                host.loadGroups();
                ContactDetailFragment.startReload(host, true, true);
            } else {
                AppLog.debug("refresh content only");

                // The list view is looked up from the fragment's root view, so this branch needs
                // the fragment to still have a view.
                host.pager.refreshContent((ViewGroup)host.getView().findViewById(R.id.list));
            }
        } else if (intent.getAction().equals("SENT_SMS_ACTION")) {
            // getResultCode gives the code the sender attached to this broadcast; only RESULT_OK
            // counts as sent, and every other code shows the failure message.
            switch (getResultCode()) {
                case Activity.RESULT_OK:
                    Toast.makeText(context, R.string.invitation_sent,
                            Toast.LENGTH_SHORT).show();
                    break;
                default:
                    Toast.makeText(context, R.string.invitation_send_failed,
                            Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }
}
