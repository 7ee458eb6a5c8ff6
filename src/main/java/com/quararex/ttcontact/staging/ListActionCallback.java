/*
 * Action callback for the contact list: the primary action selects the first group before sorting
 * groups, while the secondary action only sorts them.
 */
package com.quararex.ttcontact.staging;

final class ListActionCallback implements ActionListener {
    private ContactListFragment owner;

    ListActionCallback(final ContactListFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onPrimaryAction() {
        this.owner.groupAdapter.setSelectedIndex(0);
        this.owner.sortGroups();
    }

    @Override
    public final void onSecondaryAction() {
        this.owner.sortGroups();
    }
}
