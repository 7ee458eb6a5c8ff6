/*
 * Five-row adapter for the settings screen whose rows use titles and icons 3 to 7 of the host's
 * arrays, and whose selection calls one host action per row: recommend, feedback, help, guide and
 * about.
 */
package com.quararex.ttcontact.staging;

import android.view.View;
import android.view.ViewGroup;

import com.quararex.ttcontact.flick.PlaceholderAdapter;

final class ProfileFlickAdapter extends PlaceholderAdapter {
    private SettingsFragment host;

    ProfileFlickAdapter(final SettingsFragment owner) {
        this.host = owner;
    }

    @Override
    public final int getCount() {
        // Must match the five cases in setSelectedIndex and the five entries from offset 3 onward
        // in titles and icons.
        return 5;
    }

    @Override
    public final View getView(final ViewGroup parent, final int position) {
        // The first three titles and icons belong to other sections
        return SettingsFragment.inflatePrefLine(this.host.getActivity().getLayoutInflater(), parent,
                this.host.titles[(position + 3)],
                this.host.icons.getDrawable((position + 3)));
    }

    @Override
    public final void setSelectedIndex(final int index) {
        // Indexes outside 0 to 4 fall through with no action.
        switch (index) {
            case 0x0:
                // onSNDARecommend takes a parameter that is given null here.
                this.host.onSNDARecommend(null);
                break;
            case 0x1:
                this.host.openFeedback();
                break;
            case 0x2:
                this.host.openHelp();
                break;
            case 0x3:
                this.host.openGuide();
                break;
            case 0x4:
                this.host.openAbout();
                break;
        }
    }

    @Override
    public final boolean hasBackground() {
        return true;
    }
}
