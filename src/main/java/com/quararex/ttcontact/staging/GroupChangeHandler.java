/*
 * Reloads the owning contact list whenever a group drag starts, through the DragStartListener
 * callback.
 */
package com.quararex.ttcontact.staging;

import com.quararex.ttcontact.group.DragStartListener;

final class GroupChangeHandler implements DragStartListener {
    private ContactListFragment owner;

    GroupChangeHandler(final ContactListFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onDragStarted() {
        this.owner.reloadContacts();
    }
}
