/*
 * Supplies the four guide images to the guide ViewPager. It builds an ImageView per page when the
 * pager asks for one and removes it when the pager discards that page. Each image gets a
 * NextPageClickListener, so a tap advances the pager or, on the last page, finishes the guide. The
 * activity field is package-visible so that listener can reach the activity's pager.
 */
package com.quararex.ttcontact;

import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.widget.ImageView;

final class GuidePagerAdapter extends PagerAdapter {
    final GuideActivity activity;
    private int[] guideImages = new int[] { R.drawable.guide_0, R.drawable.guide_1, R.drawable.guide_2,
            R.drawable.guide_3 };

    GuidePagerAdapter(GuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public final int getCount() {
        return guideImages.length;
    }

    @Override
    public final Object instantiateItem(View container, int position) {
        ImageView guideImage = new ImageView(activity);
        // Each page gets its own listener, which holds this adapter; the listener reads the
        // pager's current item when clicked, not the position of this page.
        guideImage.setOnClickListener(new NextPageClickListener(this));
        // position indexes guideImages directly, so it must stay below getCount().
        guideImage.setBackgroundResource(guideImages[position]);
        ((ViewPager) container).addView(guideImage, 0);
        // The returned ImageView is the page key that the pager hands back to destroyItem and
        // isViewFromObject.
        return guideImage;
    }

    @Override
    public final void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((ImageView) object);
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        // The page key returned by instantiateItem(View, int) is the ImageView itself, so identity comparison is
        // enough.
        return view.equals(object);
    }
}
