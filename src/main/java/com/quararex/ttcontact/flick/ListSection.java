package com.quararex.ttcontact.flick;

import android.view.View;
import android.view.ViewGroup;

/**
 * A section of SectionedListAdapter whose rows react to a click: a selected row goes to
 * onItemClick. Rows have the section background unless a subclass says otherwise.
 */
public abstract class ListSection implements SectionItem {

    public abstract int getCount();

    /** A row the section does not draw itself: none. */
    public View getView(ViewGroup parent, int position) {
        return null;
    }

    public abstract void onItemClick(int position);

    public boolean hasBackground() {
        return true;
    }

    public void setSelectedIndex(int index) {
        onItemClick(index);
    }
}
