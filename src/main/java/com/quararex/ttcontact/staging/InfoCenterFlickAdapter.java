/*
 * Single-row adapter for the settings screen that shows the information-center line and opens
 * InformationCenterActivity when that row is selected. The int passed as the row's title is read
 * from "tt_settings" on each getView call, so it reflects the latest stored value.
 */
package com.quararex.ttcontact.staging;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.quararex.ttcontact.flick.PlaceholderAdapter;
import com.quararex.ttcontact.settings.info.InformationCenterActivity;

final class InfoCenterFlickAdapter extends PlaceholderAdapter {
    private SettingsFragment host;

    InfoCenterFlickAdapter(final SettingsFragment owner) {
        this.host = owner;
    }

    @Override
    public final int getCount() {
        return 1;
    }

    @Override
    public final View getView(final ViewGroup parent, final int position) {
        // A missing "info_center" key yields 0.
        final int title = this.host.getActivity().getApplicationContext().
                getSharedPreferences("tt_settings", Context.MODE_PRIVATE).getInt("info_center", 0);
        return SettingsFragment.inflateInfoCenterLine(this.host, 
                this.host.getActivity().getLayoutInflater(), parent, title);
    }

    @Override
    public final void setSelectedIndex(final int index) {
        // The selected index is ignored, since there is only one row.
        final Intent cardIntent = new Intent(this.host.getActivity(),
                InformationCenterActivity.class);
        this.host.startActivity(cardIntent);
    }

    @Override
    public final boolean hasBackground() {
        return false;
    }
}
