/*
 * Publishes the host fragment's loadedContact as displayedContact and redraws the pager into the
 * list view. It touches views, so it has to run on the UI thread.
 */
package com.quararex.ttcontact.contact;

import android.view.View;
import android.view.ViewGroup;

import com.quararex.ttcontact.R;

final class RefreshRunnable implements Runnable {
    private LoadDataThread target;

    RefreshRunnable(LoadDataThread target) {
        this.target = target;
    }

    @Override
    public final void run() {
        target.host.displayedContact = target.host.loadedContact;
        View root =target.host.getView();
        ViewGroup container = (ViewGroup) root.findViewById(R.id.list);
        target.host.pager.refreshContent(container);

    }
}
