/*
 * Supplies part of the settings menu as five rows whose titles and icons come from the activity's
 * arrays starting at index 3. Selecting a row calls a matching activity action.
 */
package com.quararex.ttcontact.settings;

import android.view.View;
import android.view.ViewGroup;

import com.quararex.ttcontact.flick.PlaceholderAdapter;

/**
 * 设置菜单的Adapter
 */
final class SettingsMenuAdapter extends PlaceholderAdapter {

    /** 设置Activity */
    private ContactSettingsActivity activity;

    /**
     * 构造方法
     * 
     * @param activity
     *            设置Activity
     */
    SettingsMenuAdapter(final ContactSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final int getCount() {
        return 5;
    }

    @Override
    public final View getView(final ViewGroup parent, final int position) {
        // Position p uses entry p + 3, so positions 0 to 4 read entries 3 to 7, and both arrays
        // need at least eight entries.
        return ContactSettingsActivity.createItemView(activity.getLayoutInflater(),
                parent, activity.titles[position + 3],
                activity.icons.getDrawable(position + 3));
    }

    @Override
    public final void setSelectedIndex(final int index) {
        // Indices 0 to 4 follow the row order, with index 0 passing a null view to its handler.
        // Any other index is ignored.
        switch (index) {
        case 0:
            activity.onSNDARecommend(null);
            break;
        case 1:
            activity.openFeedback();
            break;
        case 2:
            activity.openHelp();
            break;
        case 3:
            activity.openGuide();
            break;
        case 4:
            activity.openAbout();
            break;
        default:
            break;
        }
    }

    @Override
    public final boolean hasBackground() {
        return true;
    }

}
