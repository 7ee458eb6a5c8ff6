/*
 * Adapter for a fixed three-row popup list. Each row takes its name from string array tt_groups
 * and one of three icons (add, edit, delete). Its background is a top, middle or bottom selector,
 * chosen by position.
 */
package com.quararex.ttcontact.staging;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quararex.ttcontact.R;

/**
 * Implementation of a list adapter for displaying group actions.
 */
final class GroupPopupAdapter extends BaseAdapter {
    private ContactListFragment fragment;
    private int[] groupIcons;
    private String[] groupNames;

    GroupPopupAdapter(ContactListFragment fragment2) {
        fragment = fragment2;
        // The array needs at least three entries, because getView indexes it by position 0 to 2.
        groupNames = fragment2.getResources().getStringArray(R.array.tt_groups);
        // The icons line up with groupNames by position.
        groupIcons = new int[3];
        groupIcons[0] = R.drawable.contact_group_pop_ico_add;
        groupIcons[1] = R.drawable.contact_group_pop_ico_edit;
        groupIcons[2] = R.drawable.contact_group_pop_ico_delete;
    }

    @Override
    public final int getCount() {
        // A fixed count, matching the three icons and the three background cases in getView.
        return 3;
    }

    @Override
    public final Object getItem(int position) {
        // Rows carry no data object, so callers work from the position or id.
        return null;
    }

    @Override
    public final long getItemId(int position) {
        // The id is simply the position, from 0 to 2.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // create a new view
        LayoutInflater inflater = LayoutInflater.from(fragment.getActivity());
        // convertView is never reused: a fresh row is inflated on every call.
        convertView = inflater.inflate(R.layout.list_item_popup_group, parent, false);

        // set the text for this view
        TextView label = (TextView) convertView.findViewById(R.id.text);
        ImageView icon = (ImageView) convertView.findViewById(R.id.image);
        label.setText(groupNames[position]);
        icon.setImageResource(groupIcons[position]);
        // Position 0 takes the top selector, 1 the middle and 2 the bottom, so the three rows join
        // as one list. Positions outside 0 to 2 would already have failed on the array lookups
        // above.
        switch (position) {
            case 0:
                convertView.setBackgroundResource(R.drawable.selector_popup_list_item_top);
                break;
            case 1:
                convertView.setBackgroundResource(R.drawable.selector_popup_list_item_middle);
                break;
            case 2:
                convertView.setBackgroundResource(R.drawable.selector_popup_list_item_bottom);
                break;
            default:
                break;
        }
        return convertView;
    }
}
