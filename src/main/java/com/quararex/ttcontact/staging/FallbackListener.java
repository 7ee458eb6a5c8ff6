/*
 * Refresh callback that opens a new dialog of kind 8 under tag "8". TextSendListener shows the
 * same dialog when it cannot build a chat intent.
 */
package com.quararex.ttcontact.staging;

import com.quararex.ttcontact.contact.Refreshable;

final class FallbackListener implements Refreshable {
    private ContactDialogFragment actions;

    FallbackListener(ContactDialogFragment actions) {
        this.actions = actions;
    }

    @Override
    public final void refresh() {
        ContactDialogFragment.newInstance(8).show(actions.getFragmentManager(), "8");
    }
}
