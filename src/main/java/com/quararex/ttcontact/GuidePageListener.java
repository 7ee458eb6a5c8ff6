/*
 * Follows the guide ViewPager. When a page is selected, it passes that page index to the indicator
 * drawable. When the user keeps dragging on the last page, it ends the guide.
 */
package com.quararex.ttcontact;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;

final class GuidePageListener extends ViewPager.SimpleOnPageChangeListener {
    private GuideActivity activity;
    private final ImageView indicator;

    private int dragCount = 0;

    GuidePageListener(GuideActivity activity, ImageView indicator) {
        this.activity = activity;
        this.indicator = indicator;
    }

    @Override
    public final void onPageSelected(int position) {
        indicator.getDrawable().setLevel(position);
    }

    @Override
    public final void onPageScrolled(int arg0, float arg1, int arg2) {
        // Page 3 is the last of GuidePagerAdapter's four images, and scroll callbacks arrive
        // repeatedly while a drag lasts. The fifth consecutive callback on page 3, with no other
        // page in between, finishes the guide exactly once.
        if (arg0 == 3) {
            dragCount++;
        } else {
            dragCount = 0;
        }
        if (dragCount == 5) {
            GuideActivity.finishGuide(activity);
        }
    }
}
