/*
 * Touch handler for the contact list's side index strip. In adapter mode 0 it maps the touch
 * height to a section letter, shows it in the hint text and jumps the list to that letter; in
 * other modes it maps the height proportionally onto the adapter's sorted positions. Both paths
 * switch the strip background level on down and on up or cancel.
 */
package com.quararex.ttcontact.staging;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

final class LetterTouchListener implements View.OnTouchListener {
    final ContactListFragment owner;

    LetterTouchListener(final ContactListFragment owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onTouch(final View v, final MotionEvent event) {
        char label = 'Z';
        if (this.owner.adapter.mode == 0) {
            if (!this.owner.fetching) {
                this.owner.fetching = true;
                this.owner.hintText.setVisibility(View.VISIBLE);
            }
            final int i = event.getAction();
            // UP and CANCEL reset the background; DOWN highlights it.
            if (i == MotionEvent.ACTION_UP || i == MotionEvent.ACTION_CANCEL) {
                // HideViewRunnable is posted on the hint view to run 100 ms later.
                this.owner.hintText.postDelayed(new HideViewRunnable(this), 100L);
                ((ImageView) v).getBackground().setLevel(0);
            } else if (i == MotionEvent.ACTION_DOWN) {
                ((ImageView) v).getBackground().setLevel(1);
            }

            // Map the touch height onto '#' followed by the letters A-Z
            final int hitHeight = v.getHeight();
            // For height 270 and y 135: 135*27/270 = 13.5, truncated to 13, gives 65+13-1 = 77,
            // 'M'. At y 0 the result is 64, below 'A', so the label is '#'; at the bottom it is
            // 65+27-1 = 91, clamped to 'Z'.
            char ch = (char) (65 + (int) (event.getY() * 27.0F / hitHeight) - 1);
            if (ch < 'A') {
                ch = ' ';
                label = '#';
            } else if (ch > 'Z') {
                ch = 'Z';
            } else {
                label = ch;
            }
            final ListView listView = this.owner.getListView();
            this.owner.hintText.setText(String.valueOf(label));
            if (this.owner.adapter != null && this.owner.adapter.getCount() != 0) {
                int position = 0;
                // A '#' touch looks up the space character; the list moves only when the adapter
                // returns a non-negative position, and then to the row after it.
                final int letterPosition = this.owner.adapter.getPositionForLetter(Character.valueOf(ch));
                if (letterPosition >= 0) {
                    position = letterPosition + 1;
                    listView.setSelectionFromTop(position, 0);
                }
            }
        } else {
            final int hitHeight_ = v.getHeight();
            // For 10 sorted positions, height 200 and y 50: 10*50/200 = 2, so row 2 goes to the
            // top.
            final int nRealNumber = (int) (this.owner.adapter.getSortedPositions().length
                    * event.getY() / hitHeight_);
            this.owner.getListView().setSelectionFromTop(nRealNumber, 0);
            final int action = event.getAction();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                ((ImageView) v).getBackground().setLevel(0);
            } else if (action == MotionEvent.ACTION_DOWN) {
                ((ImageView) v).getBackground().setLevel(1);
            }
        }
        // Returning false leaves the event unconsumed.
        return false;
    }
}
