/*
 * Handles taps in the group popup menu, acting on the group that the fragment's group adapter
 * currently has selected, then dismisses the popup.
 */
package com.quararex.ttcontact.staging;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.quararex.ttcontact.group.GroupMemberSelectorActivity;

final class GroupMenuListener implements AdapterView.OnItemClickListener {
    private ContactListFragment fragment;

    GroupMenuListener(ContactListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 opens the member selector for the group; positions 1 and 2 open a text dialog
        // with codes 10 and 11, passing the group's id, its label and the fragment's dialog
        // callback. Any other position only closes the menu.
        switch (position) {
            case 0:
                // 添加好友
                Intent addContactIntent = new Intent(fragment.getActivity(), GroupMemberSelectorActivity.class);
                // The selector is given the group through the group_id and group_name extras.
                addContactIntent.putExtra("group_id", fragment.groupAdapter.getSelectedGroup().id);
                addContactIntent.putExtra("group_name", fragment.groupAdapter.getSelectedGroup().label);
                fragment.startActivity(addContactIntent);
                break;
            case 1:
                ContactListFragment.showTextDialog(fragment, 10, fragment.groupAdapter.getSelectedGroup().id,
                        fragment.groupAdapter.getSelectedGroup().label, fragment.dialogCallback);
                break;
            case 2:
                ContactListFragment.showTextDialog(fragment, 11, fragment.groupAdapter.getSelectedGroup().id,
                        fragment.groupAdapter.getSelectedGroup().label, fragment.dialogCallback);
                break;
        }
        // Runs after every branch, so the popup closes whichever item was tapped.
        fragment.groupMenuPopup.dismiss();
    }
}
