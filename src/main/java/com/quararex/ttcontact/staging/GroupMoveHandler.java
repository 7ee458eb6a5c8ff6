/*
 * Forwards a group drag move to the group adapter with the same from and to positions, logging the
 * pair first; for example, moving 2 to 5 logs "from2to5".
 */
package com.quararex.ttcontact.staging;

import android.util.Log;

import com.quararex.ttcontact.group.OnItemMoveListener;

final class GroupMoveHandler implements OnItemMoveListener {
    private ContactListFragment owner;

    GroupMoveHandler(final ContactListFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onItemMove(final int fromPosition, final int toPosition) {
        Log.e("contact", (new StringBuilder("from")).append(fromPosition).
                append("to").append(toPosition).toString());
        this.owner.groupAdapter.moveGroup(fromPosition, toPosition);
    }
}
