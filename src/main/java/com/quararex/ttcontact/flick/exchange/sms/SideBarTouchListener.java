/*
 * Turns touches on the side bar image into jumps in the contact list. Each event shows the hint
 * overlay and maps the touch's y coordinate to one of 27 bands, '#' then A to Z. It writes the
 * band's letter into the hint and scrolls the list to the start of the matching section. Releasing
 * or cancelling resets the bar's background level and posts HideOverlayRunnable to hide the hint.
 */
package com.quararex.ttcontact.flick.exchange.sms;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

final class SideBarTouchListener implements View.OnTouchListener {

    SideBarTouchListener(SmsExchangeFragment smsExchangeFragment) {
        fragment = smsExchangeFragment;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (!fragment.hintVisible) {
            fragment.hintVisible = true;
            fragment.hintText.setVisibility(View.VISIBLE);
        }

        char idx;

        int action = event.getAction();
        ImageView img = (ImageView) v;
        if (action == MotionEvent.ACTION_UP
                || action == MotionEvent.ACTION_CANCEL) {

            // A 100 ms delay before hiding.
            fragment.hintText.postDelayed(new HideOverlayRunnable(this),
                    100);

            img.getBackground().setLevel(0);
        } else if (action == MotionEvent.ACTION_DOWN) {
            img.getBackground().setLevel(1);
        }

        int height = v.getHeight();
        float y = event.getY();
        // 顶部的 '#' 加上 A-Z
        float total = 'Z' - 'A' + 2;
        // For example, on a 540 px bar each band is 20 px: y = 50 gives position 2 and idx 'B',
        // while y below 20 gives position 0, which falls before 'A' and becomes '#'.
        int positon = (int) (y * total / height);
        idx = (char) ('A' + positon - 1);

        // 显示的字符与用于查找的字符在顶部时不同
        char key;
        if (idx < 'A') {
            key = ' ';
            idx = '#';
        } else if (idx > 'Z') {
            // Touches below the bar clamp to 'Z'.
            idx = 'Z';
            key = 'Z';
        } else {
            key = idx;
        }
        Character index = key;

        ListView lv = fragment.listView;

        fragment.hintText.setText(String.valueOf(idx));

        // The lookup is skipped until the adapter has rows.
        if (fragment.adapter != null && (fragment.adapter.getCount() != 0)) {
            int pos =
                    fragment.adapter.getPositionForCharacter(index);
            // Moves the list when a matching position exists. The event is reported as handled
            // either way.
            if (pos >= 0) {
                // + 1 for header view
                lv.setSelectionFromTop(pos + 1, 0);
            }
        }

        return true;
    }

    final SmsExchangeFragment fragment;
}
