/*
 * Section contract that SectionedListAdapter casts each looked-up section value to when counting,
 * drawing and selecting rows.
 */
package com.quararex.ttcontact.flick;

import android.view.View;
import android.view.ViewGroup;

public interface SectionItem {

    public int getCount();

    public View getView(ViewGroup parent, int position);

    public boolean hasBackground();

    public void setSelectedIndex(int index);

}
