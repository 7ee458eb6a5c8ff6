/*
 * List adapter that flattens named sections into one row sequence and supports section indexing.
 * rebuildIndex keeps, in sectionKeys order, only the sections present in the map that have rows,
 * and records each one's first flat position. The lookup methods map a flat position to its
 * section and in-section offset through those starts.
 */
package com.quararex.ttcontact.flick;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

import com.quararex.ttcontact.AppLog;
import com.quararex.ttcontact.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public final class SectionedListAdapter extends BaseAdapter implements SectionIndexer {
    private String[] sectionKeys;
    private HashMap sections;
    private String[] sectionTitles;
    /**
     * Start position of each shown section, strictly increasing because empty sections are
     * dropped; section counts of 3, 2 and 4 give {0, 3, 5} and a total count of 9.
     */
    private int[] sectionPositions;
    private int count;

    public SectionedListAdapter(String[] sectionKeys, HashMap sections) {
        this.sectionKeys = sectionKeys;
        this.sections = sections;
        rebuildIndex();
    }

    private void rebuildIndex() {
        ArrayList titles = new ArrayList();
        for (String key : sectionKeys) {
            SectionItem entry = (SectionItem)sections.get(key);
            if (entry != null && entry.getCount() != 0) {
                titles.add(key);
            }
        }

        sectionTitles = (String[]) titles.toArray(new String[titles.size()]);
        sectionPositions = new int[sectionTitles.length];

        count = 0;
        int posSum = 0;
        for (int i = 0; i < sectionTitles.length; ++i) {
            sectionPositions[i] = posSum;
            SectionItem entry = (SectionItem)sections.get(sectionTitles[i]);
            if (entry.getCount() == 0) {
                sectionPositions[i] = -1;
            }
            posSum += entry.getCount();
            count += entry.getCount();
        }

    }

    /**
     * Passes the row's offset within its section to that section; with starts {0, 3, 5}, position
     * 4 selects index 1 of section 1.
     */
    public final void selectPosition(int position) {
        int sectionIndex = getSectionForPosition(position);
        int sectionPos = getPositionForSection(sectionIndex);
        SectionItem entry = (SectionItem)sections.get(sectionTitles[sectionIndex]);
        entry.setSelectedIndex(position - sectionPos);
    }

	public final int getCount() {
		return count;
	}

	public final Object getItem(int position) {
		return position;
	}

	public final long getItemId(int position) {
		return position;
	}

	public final int getPositionForSection(int section) {
		return section >= 0 && section < sectionTitles.length?sectionPositions[section]:-1;
	}

	public final int getSectionForPosition(int position) {
		// binarySearch returns the hit index or -(insertion point) - 1, so -ret - 2 is the section
		// before the insertion point: position 4 gives -3 and then 1. Out-of-range positions give
		// -1, which also maps to -1.
		int ret = position < 0 || position >= this.count?
				-1:Arrays.binarySearch(sectionPositions, position);
		return ret >= 0?ret:-ret - 2;
	}

	public final Object[] getSections() {
		return sectionTitles;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		AppLog.debug("convertView pass in:" + convertView);
        int sectionIndex = getSectionForPosition(position);
        int posInSection = position - getPositionForSection(sectionIndex);

        SectionItem entry = (SectionItem)sections.get(sectionTitles[sectionIndex]);
        View view = entry.getView(parent, posInSection);

        // The background follows the row's place in its section: single, top, bottom or middle;
        // with starts {0, 3, 5}, position 4 is the bottom of section 1.
        if (entry.hasBackground()) {
            int section = getSectionForPosition(position);
            int first = getPositionForSection(section);
            int last = first + ((SectionItem)sections.get(sectionTitles[section])).getCount() - 1;

            if (first == last) {
                view.setBackgroundResource(R.drawable.selector_section_single);
            }
            else if (position == first) {
                view.setBackgroundResource(R.drawable.selector_section_top);
            }
            else if (position == last) {
                view.setBackgroundResource(R.drawable.selector_section_bottom);
            }
            else {
                view.setBackgroundResource(R.drawable.selector_section_middle);
            }
        }

        return view;
	}
	
	@Override
	public final void notifyDataSetChanged() {
		// The index is rebuilt before the superclass notifies observers, so the views the list
		// then requests see the new counts.
		this.rebuildIndex();
		super.notifyDataSetChanged();
	}
}
