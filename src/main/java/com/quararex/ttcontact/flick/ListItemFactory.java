/*
 * Builds one settings-style row: inflates list_item_common, binds its views into a
 * SettingItemHolder stored as the row's tag, fills in the icon, key and value, and hides the
 * clickable mark.
 */
package com.quararex.ttcontact.flick;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quararex.ttcontact.R;

public final class ListItemFactory {
    public static View createListItem(LayoutInflater mInflater, ViewGroup parent, Drawable icon, String key, String value) {
        // Inflates a new row on every call with no convertView reuse; attachToRoot is false, so
        // the caller must add the row to parent itself.
        View rowView = mInflater.inflate(R.layout.list_item_common, parent, false);
        SettingItemHolder entry = new SettingItemHolder();
        entry.icon = (ImageView) rowView.findViewById(R.id.icon);
        entry.keyView = (TextView) rowView.findViewById(R.id.text_card_setting_list_item_key);
        entry.valueView = (TextView) rowView.findViewById(R.id.text_card_setting_list_item_value);
        entry.clickableMark = (ImageView) rowView.findViewById(R.id.image_card_setting_list_item_clickable_mark);
        rowView.setTag(entry);

        entry.icon.setImageDrawable(icon);
        entry.keyView.setText(key);
        entry.valueView.setText(value);
        entry.clickableMark.setVisibility(View.GONE);

        return rowView;
    }
}
