/*
 * Lays out grouped rows directly into a ViewGroup and maps between flat row indices and sections.
 * buildSections keeps, in keys order, each key whose SectionEntry is non-empty, and records where
 * each section starts in the flat numbering. refreshContent rebuilds that table, adds every
 * entry's views with top, middle, bottom or single backgrounds, and tags each view with its flat
 * index. onClick turns that tag back into a section and an index within it.
 */
package com.quararex.ttcontact.flick;

import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;

import com.quararex.ttcontact.AppLog;
import com.quararex.ttcontact.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * An adapter that is capable of handling sections.
 */
public final class SectionedListAdapter2 implements View.OnClickListener, SectionIndexer {
    private String keys[];
    private HashMap sections;
    private String[] sectionNames;
    /**
     * Start of each kept section in flat index order. The values rise strictly because empty
     * sections are dropped, and the binary search in getSectionForPosition depends on that.
     */
    private int[] sectionStarts;
    private int totalCount;

    public SectionedListAdapter2(String[] keys, HashMap sections) {
        this.keys = keys;
        this.sections = sections;
        buildSections();
    }

    private void buildSections() {
        HashMap sections = this.sections;
        String keys[] = this.keys;
        ArrayList list = new ArrayList();
        for (String key : keys) {
            SectionEntry section = (SectionEntry) sections.get(key);
            // Missing or empty sections are skipped; keeping an empty one would give two sections
            // the same start and break the binary search.
            if (section != null && section.getCount() != 0) {
                list.add(key);
            }
        }

        sectionNames = new String[list.size()];
        sectionNames = (String[]) list.toArray(sectionNames);
        sectionStarts = new int[sectionNames.length];

        totalCount = 0;
        // Worked example: section counts 2, 3 and 1 give sectionStarts [0, 2, 5] and totalCount 6.
        for (int i = 0, total = 0; i < sectionNames.length; i++) {
            sectionStarts[i] = total;
            SectionEntry section = (SectionEntry) sections.get(sectionNames[i]);

            if (section.getCount() == 0) {
                sectionStarts[i] = -1;
            }

            total += section.getCount();
            totalCount += section.getCount();
        }
    }

    public final void refreshContent(ViewGroup root) {
        long startTime = System.currentTimeMillis();
        // the layout should be cleared first.
        root.removeAllViews();
        // Rebuilt on every refresh, so section counts that changed since construction are picked
        // up before any indices are assigned.
        buildSections();

        HashMap sections = this.sections;
        int index = 0;
        // retrieve contents from sections
        for (String key : sectionNames) {
            final SectionEntry adapter = (SectionEntry) sections.get(key);
            for (int j = 0; j < adapter.getCount(); j++) {
                View contentView = adapter.getView(root, j);
                if (adapter.hasBackground()) {
                    int section = getSectionForPosition(index);
                    int first = getPositionForSection(section);
                    int last =
                            first + ((SectionEntry) sections.get(sectionNames[section])).getCount() - 1;

                    // With starts [0, 2, 5], for example, index 2 is the top, 3 the middle and 4
                    // the bottom of the second section, and index 5 alone is single.
                    if (first == last) {
                        // single item in its section
                        contentView.setBackgroundResource(
                                R.drawable.selector_section_single);
                    } else if (index == first) {
                        contentView.setBackgroundResource(
                                R.drawable.selector_section_top);
                    } else if (index == last) {
                        contentView.setBackgroundResource(
                                R.drawable.selector_section_bottom);
                    } else {
                        contentView.setBackgroundResource(
                                R.drawable.selector_section_middle);
                    }
                }
                contentView.setClickable(true);
                // This flat index is what onClick reads back.
                contentView.setTag(index);
                contentView.setOnClickListener(this);
                root.addView(contentView);
                index++;
            }
        }
        AppLog.debug("refreshContent time: "+ (System.currentTimeMillis() - startTime) + "ms");
    }

    @Override
    public final int getPositionForSection(int i) {
        if (i < 0 || i >= sectionNames.length) {
            return -1;
        }
        return sectionStarts[i];
    }

    @Override
    public final int getSectionForPosition(int i) {
        int offset = -1;
        if (i >= 0 && i < totalCount) {
            // A miss returns -(insertion point)-1, and -offset-2 then gives the section before the
            // insertion point; for example, 3 in [0, 2, 5] yields -3 and then section 1.
            offset = Arrays.binarySearch(sectionStarts, i);
            if (offset < 0) {
                offset = -offset - 2;
            }
        }
        return offset;
    }

    @Override
    public final Object[] getSections() {
        // Returns the internal array itself; the next buildSections call replaces it with a new
        // one.
        return (Object[]) sectionNames;
    }

    @Override
    public final void onClick(View view) {
        // tags to navigation the section adapters.
        int selectedIndex = ((Integer) view.getTag()).intValue();
        int section = getSectionForPosition(selectedIndex);
        // For example, tag 3 lies in section 1, which starts at 2, so that SectionEntry gets
        // selected index 1.
        int position = getPositionForSection(section);
        ((SectionEntry) sections.get(sectionNames[section]))
                .setSelectedIndex(
                        selectedIndex - position);
    }
    
}
