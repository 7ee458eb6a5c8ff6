/*
 * Forwards a tapped list row to the fragment's adapter as a selection, with the list position
 * shifted down by one before it is passed on.
 */
package com.quararex.ttcontact.staging;

import android.view.View;
import android.widget.AdapterView;

final class ContactItemClickListener implements AdapterView.OnItemClickListener {
    private SettingsFragment owner;

    ContactItemClickListener(SettingsFragment fragment) {
        owner = fragment;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position,
            long id) {
        // List position 1 becomes index 0. getItemId and onScroll in ContactListAdapter also
        // subtract one.
        owner.adapter.selectPosition(position - 1);
    }
}
