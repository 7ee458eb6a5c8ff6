/*
 * Supplies one list section for ContactDetailFragment that shows the group names of the displayed
 * contact, and no rows while no contact is displayed. The row text comes from looking up each of
 * the contact's group ids in the fragment's groups map. Empty or missing names and names already
 * added are skipped, and the rest are joined with commas. Selecting the section makes the fragment
 * reload its groups.
 */
package com.quararex.ttcontact.contact;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quararex.ttcontact.R;
import com.quararex.ttcontact.flick.EmptySectionItem;
import com.quararex.ttcontact.flick.ListItemFactory;

final class GroupSectionAdapter extends EmptySectionItem
{
    private ContactDetailFragment fragment;
    
    GroupSectionAdapter(ContactDetailFragment ctx) {
        this.fragment = ctx;
    }

    @Override
    public int getCount() {
        if (this.fragment.displayedContact == null) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public View getView(ViewGroup parent, int position) {
        String groupLabel = (String) this.fragment.getResources()
                .getText(R.string.group_section);
        StringBuilder groups = new StringBuilder();

        // Reads displayedContact without a null check, so getView relies on getCount having
        // returned 1.
        for (int j = 0; j < this.fragment.displayedContact.groupIds.size(); j++) {
            String group = (String) this.fragment.groups
                    .get(this.fragment.displayedContact.groupIds.get(j));
            if (TextUtils.isEmpty(group))
                continue;

            int indexGroup = groups.indexOf(group);
            // Each name is added with a trailing separator; Family then Work gives "Family, Work,
            // ".
            if (indexGroup == -1) {
                groups.append(group);
                groups.append(", ");
            }
        }
        // Removes the last ", ", so the example becomes "Family, Work".
        if (groups.length() >= 2) {
            groups.delete(groups.length() - 2, groups.length());
        }

        // When no group id resolved to a name, the not-grouped text is shown instead.
        if (groups.length() == 0) {
            groups.append(this.fragment.getResources().getText(R.string.not_grouped));
        }
        
        LayoutInflater inflater = this.fragment.getActivity().getLayoutInflater();
        return ListItemFactory.createListItem(inflater, parent,
                this.fragment.getResources().getDrawable(R.drawable.ico_contact_group), groupLabel,
                groups.toString());
    }
    
    @Override
    public void setSelectedIndex(int position) {
        // 刷新分组信息
        this.fragment.loadGroups();
    }

}
