/*
 * Runnable that moves a ContactListFragment's list back to its first row and sets the background
 * of the fast-scroll image for one of two modes.
 */
package com.quararex.ttcontact.staging;

import android.view.View;
import android.widget.ImageView;

import com.quararex.ttcontact.R;

/**
 * Scrolls the list back to the top and switches the fast-scroll indicator style.
 */
final class FastScrollRunnable implements Runnable {
    private ContactListFragment fragment;
    private final int fastScrollMode;

    FastScrollRunnable(ContactListFragment fragment2, int mode) {
        fragment = fragment2;
        fastScrollMode = mode;
    }

    @Override
    public final void run() {
        ImageView i = (ImageView) fragment.getView().findViewById(R.id.image_fast_scroll);
        // Moving to the first row is skipped when the list shows no rows, but the background is
        // still set.
        if (fragment.getListView().getChildCount() != 0) {
            fragment.getListView().setSelectionFromTop(0, 0);
        }
        // Mode 0 uses the contact-list scroller drawable. Any other mode also hides the hint text
        // and uses the distance drawable.
        if (fastScrollMode == 0) {
            i.setBackgroundResource(R.drawable.level_list_contact_list_scroller);
        } else {
            fragment.hintText.setVisibility(View.GONE);
            i.setBackgroundResource(R.drawable.level_list_distance_fast_scroll);
        }
    };
}
