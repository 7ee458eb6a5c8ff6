/*
 * Adapter for a five-row popup in CardFlickFragment. Each row shows a name from string array
 * card_status and the same level-list icon. The icon's drawable level is set to the row position,
 * so each row shows its own status image.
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
 * Implementation of a list adapter for displaying sorting options. Used with the popup list.
 */
final class SortPopupAdapter extends BaseAdapter {
    private CardFlickFragment fragment;
    private String[] statusNames;

    SortPopupAdapter(CardFlickFragment fragment2) {
        fragment = fragment2;
        // The array needs at least five entries, one for each row.
        statusNames = fragment2.getResources().getStringArray(R.array.card_status);
    }

    @Override
    public final int getCount() {
        // Five rows, matching drawable levels 0 to 4 and the five background cases in getView.
        return 5;
    }

    @Override
    public final Object getItem(int position) {
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // create a new view
        LayoutInflater inflater = LayoutInflater.from(fragment.getActivity());
        // A new row is inflated on every call; convertView is not reused.
        convertView = inflater.inflate(R.layout.list_item_popup_sort, parent, false);

        // set the text for this view
        TextView label = (TextView) convertView.findViewById(R.id.text);
        ImageView icon = (ImageView) convertView.findViewById(R.id.image);
        label.setText(statusNames[position]);
        icon.setImageResource(R.drawable.level_list_contact_status);
        // The level picks the level-list item whose range covers it. For example, the row at
        // position 3 shows the item for level 3.
        icon.getDrawable().setLevel(position);
        // Row 0 takes the top selector, rows 1 to 3 the middle one, and row 4 the bottom one.
        switch (position) {
            case 0:
                convertView.setBackgroundResource(R.drawable.selector_popup_list_item_top);
                break;
            case 1:
                convertView.setBackgroundResource(R.drawable.selector_popup_list_item_middle);
                break;
            case 2:
                convertView.setBackgroundResource(R.drawable.selector_popup_list_item_middle);
                break;
            case 3:
                convertView.setBackgroundResource(R.drawable.selector_popup_list_item_middle);
                break;
            case 4:
                convertView.setBackgroundResource(R.drawable.selector_popup_list_item_bottom);
                break;
            default:
                break;
        }
        return convertView;
    }
}
