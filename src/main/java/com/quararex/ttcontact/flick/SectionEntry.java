/*
 * Contract for a list section: its row count, its row views by in-section position, a background
 * flag and selection.
 */
package com.quararex.ttcontact.flick;

import android.view.View;
import android.view.ViewGroup;

public interface SectionEntry {
	public int getCount();
	public View getView(ViewGroup parent, int position);
	public boolean hasBackground();
	public void setSelectedIndex(int index);
}
