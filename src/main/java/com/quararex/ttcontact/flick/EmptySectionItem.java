/*
 * Section with no rows: getCount is zero, getView returns null and selection is ignored, though
 * hasBackground reports true.
 */
package com.quararex.ttcontact.flick;

import android.view.View;
import android.view.ViewGroup;

public class EmptySectionItem implements SectionEntry {
	public int getCount() {
		return 0;
	}

	public View getView(ViewGroup parent, int position) {
		return null;
	}

	public boolean hasBackground() {
		return true;
	}

	public void setSelectedIndex(int index) {
	}
}
