/*
 * Forwards list clicks as the adapter's selected index shifted down by one: position 3 selects
 * index 2 and position 0 selects -1.
 */
package com.quararex.ttcontact.settings;

import android.view.View;
import android.widget.AdapterView;

final class SettingsItemClickListener implements AdapterView.OnItemClickListener {

    private ContactSettingsActivity activity;

    SettingsItemClickListener(ContactSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.settingAdapter.setSelectedIndex(position-1);
    }

}
