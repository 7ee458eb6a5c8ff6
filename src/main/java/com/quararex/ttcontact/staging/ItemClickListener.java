/*
 * Handles taps in the group list: the add entry opens text dialog 9, a tap on another group
 * selects it and reloads contacts, and a repeat tap on the selected group either redraws a special
 * group or opens the popup for a normal one.
 */
package com.quararex.ttcontact.staging;

import android.view.View;
import android.widget.AdapterView;

import com.quararex.ttcontact.group.GroupItem;

final class ItemClickListener implements AdapterView.OnItemClickListener {
    private ContactListFragment owner;

    ItemClickListener(final ContactListFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onItemClick(final AdapterView parent, final View view,
            final int position, final long id) {
        if (((GroupItem) this.owner.groupItems.get(position)).isAddItem()) {
            ContactListFragment.showTextDialog(this.owner, 9, "", "",
                    this.owner.dialogCallback);
        } else if (position == this.owner.groupAdapter.getSelectedIndex()) {
            if (((GroupItem) this.owner.groupItems.
                    get(position)).isSpecialGroup()) {
                // Re-selecting a special group redraws the list without reloading contacts.
                this.owner.groupAdapter.setSelectedIndex(position);
                this.owner.groupAdapter.notifyDataSetChanged();
            } else {
                this.owner.performPopWindow(view);
            }
        } else {
            this.owner.groupAdapter.setSelectedIndex(position);
            this.owner.groupAdapter.notifyDataSetChanged();
            this.owner.reloadContacts();
        }
    }
}
