/*
 * Worker thread that loads a contact for the detail fragment. It optionally queries the custom
 * ringtone and the photo, loads the full contact through ContactEntityLoader, stores it on the
 * fragment, and then posts a RefreshRunnable to the fragment's handler so the views update on the
 * handler's thread.
 */
package com.quararex.ttcontact.contact;

import android.content.Context;

import com.quararex.ttcontact.AppLog;
import com.quararex.ttcontact.data.ops.ContactEntityLoader;

final class LoadDataThread extends Thread {
    private final boolean refresh;
    final ContactDetailFragment host;
    private final boolean reload;

    LoadDataThread(ContactDetailFragment fragment, boolean shouldRefresh,
            boolean shouldReload) {
        host = fragment;
        refresh = shouldRefresh;
        reload = shouldReload;
    }

    @Override
    public final void run() {
        if (refresh) {
            // The ringtone and photo steps run before the activity check, so they happen even if
            // the fragment has already lost its activity.
            host.ringtoneUri = ContactDetailFragment.queryCustomRingtone(host, host.contactId);
        }
        if (reload) {
            ContactDetailFragment.loadPhoto(host);
        }
        Context context = host.getActivity();
        // With no activity there is no context to load from, so the thread stops without loading
        // the contact or posting a refresh.
        if (context == null) {
            return;
        }
        ContactEntityLoader loader = new ContactEntityLoader(context.getApplicationContext());
        AppLog.debug("before loadcontactData");

        long start = System.currentTimeMillis();

        host.loadedContact = loader.loadContact(host.contactId);
        long duration = System.currentTimeMillis() - start;
        AppLog.debug("duration:" + (duration));
        // loadedContact is written before the post, so the RefreshRunnable sees the newly loaded
        // value.
        host.handler.post(new RefreshRunnable(this));
    }
}
