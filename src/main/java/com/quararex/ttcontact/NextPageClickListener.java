/*
 * Tap handler for guide images. It scrolls the pager smoothly to the next page, or on page 3, the
 * last of the four, finishes the guide.
 */
package com.quararex.ttcontact;

import android.support.v4.view.ViewPager;
import android.view.View;

final class NextPageClickListener implements View.OnClickListener {
    private GuidePagerAdapter adapter;

    NextPageClickListener(GuidePagerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v) {
        int cur = adapter.activity.pager.getCurrentItem();
        // The current item is read from the pager at click time, so the tapped page does not
        // matter, only where the pager stands.
        if (cur == 3) {
            GuideActivity.finishGuide(adapter.activity);
        } else {
            adapter.activity.pager.setCurrentItem(cur + 1, true);
        }
    }
}
