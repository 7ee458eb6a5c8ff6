package com.quararex.ttcontact.flick;

import android.view.View;
import android.view.ViewGroup;

/**
 * Empty section item: it reports zero entries, ignores selection and returns no view, yet says it
 * has a background.
 */
public class PlaceholderAdapter implements SectionItem {

	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public void setSelectedIndex(int selectedIndex) {
		// Nothing.
	}

	@Override
	public boolean hasBackground() {
		return true;
	}

	@Override
	public View getView(ViewGroup parent, int index) {
		return null;
	}
}
