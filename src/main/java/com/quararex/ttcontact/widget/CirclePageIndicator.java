/*
 * Renders a row of page dots bound to a ViewPager, registering itself as the pager's page-change
 * listener. Scroll and selection callbacks update the page state and redraw, and a stored external
 * listener, when set, receives the same callbacks. onMeasure sizes the row from the page count and
 * radius. onDraw places the filled dot either at the selected page or smoothly between pages, and
 * taps beside the row step the pager one page. The current page survives instance-state saving.
 */
package com.quararex.ttcontact.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.quararex.ttcontact.R;
import com.quararex.ttcontact.StyleableIds;

/**
 * Draws one stroked circle per page and a filled circle for the current one. The pager must be
 * set with setViewPager before measure, draw or touch, since each reads count from it.
 */
public class CirclePageIndicator extends View implements PageChangeListener {

    /**
     * Circle radius in pixels. Circle centres are spaced 3 radii apart, which leaves a gap of one
     * radius between circles.
     */
    private float radius;

    private final Paint fillPaint;

    private final Paint strokePaint;

    /**
     * Updated by both scroll and selection callbacks and used for drawing when snap is off.
     */
    private int currentPage;

    /**
     * Changes only on selection or restore, so in snap mode the filled dot jumps between pages
     * instead of sliding.
     */
    private int selectedPage;

    private boolean centered;

    private boolean snap;

    private ViewPager pager;

    private ViewPager.OnPageChangeListener pageListener;

    /**
     * Scroll offset of the current page in pixels, converted to a fraction of pagerWidth in
     * onDraw.
     */
    private int positionOffsetPixels;

    /**
     * Stays 0 until the first scroll callback, and onDraw skips the sliding offset while it is 0
     * to avoid dividing by zero.
     */
    private int pagerWidth;

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.circlePageIndicatorStyle);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        //Load defaults from resources
        final Resources res = getResources();
        final int defaultFillColor = res.getColor(R.color.default_circle_indicator_fill_color);
        final int defaultStrokeColor = res.getColor(R.color.default_circle_indicator_stroke_color);
        final float defaultStrokeWidth = res
                .getDimension(R.dimen.default_circle_indicator_stroke_width);
        final float defaultRadius = res.getDimension(R.dimen.default_circle_indicator_radius);
        final boolean defaultCentered = res.getBoolean(R.bool.default_circle_indicator_centered);
        final boolean defaultSnap = res.getBoolean(R.bool.default_circle_indicator_snap);

        //Retrieve styles attributes
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.CIRCLE_PAGE_INDICATOR, defStyle,
                R.style.Widget_CirclePageIndicator);
        // Styled attribute indices: 0 is centered, 1 fill color, 2 radius, 3 snap, 4 stroke color
        // and 5 stroke width. Each falls back to the resource defaults above.
        centered = a.getBoolean(0, defaultCentered);
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(a.getColor(4, defaultStrokeColor));
        strokePaint.setStrokeWidth(a.getDimension(5, defaultStrokeWidth));
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(a.getColor(1, defaultFillColor));
        radius = a.getDimension(2, defaultRadius);
        snap = a.getBoolean(3, defaultSnap);
        // The TypedArray is recycled only after every value has been read.
        a.recycle();
    }

    public void setViewPager(ViewPager view) {
        pager = view;
        // Setting this view as the listener replaces any listener previously set on that pager
        // with setOnPageChangeListener.
        pager.setOnPageChangeListener(this);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final int count = pager.getAdapter().getCount();

        //Calculate views bounds
        final float threeRadius = radius * 3;
        final float shortOffset = getPaddingTop() + radius;
        final float longOffset = getPaddingLeft() + radius;
        float dX = longOffset;
        // Centering shifts the row by half the content width minus half the row length. With
        // content width 300, 5 pages and radius 4 the shift is 150 - 30 = 120.
        if (centered) {
            dX += (getWidth() - getPaddingLeft() - getPaddingRight()) / 2.0f - count
                    * threeRadius / 2.0f;
        }
        float dY = shortOffset;

        //Draw stroked circles
        for (int iLoop = 0; iLoop < count; iLoop++) {
            canvas.drawCircle(dX + iLoop * threeRadius, dY, radius, strokePaint);
        }

        //Draw the filled circle according to the current scroll
        float offset = (snap ? selectedPage : currentPage) * threeRadius;
        if (!snap && pagerWidth != 0) {
            offset += positionOffsetPixels * 1.0f / pagerWidth * threeRadius;
        }
        canvas.drawCircle(dX + offset, dY, radius, fillPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
            //Calculate the width according the views count
            final int count = pager.getAdapter().getCount();
            // Width is padding + count * 2r + (count - 1) * r + 1. Five pages at radius 4 with no
            // padding give 40 + 16 + 1 = 57.
            float result = getPaddingLeft() + getPaddingRight() + (count * 2 * radius);
            //Extra spacing between views
            result += (count - 1) * radius;
            //add 1 pixel
            result += 1;
            // AT_MOST caps the computed width at the given size, while UNSPECIFIED uses it as is.
            if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST) {
                width = Math.min((int) result, width);
            } else {
                width = (int) result;
            }
        }

        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            //Calculate the height according
            float result = 2 * radius + getPaddingTop() + getPaddingBottom();
            //add 1 pixel
            result += 1;
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
                height = Math.min((int) result, height);
            } else {
                height = (int) result;
            }
        }
        setMeasuredDimension(width, height);
    }

    private void setCurrentPage(int currentPage) {
        // Only touch handling calls this, and a pager must already be bound.
        if (pager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }

        pager.setCurrentItem(currentPage);
        // The page is recorded and redrawn at once so the filled dot moves without waiting for a
        // callback.
        this.currentPage = currentPage;
        invalidate();
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
        if (pageListener != null) {
            pageListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // position is the leftmost page shown during the scroll, and the pixel offset says how far
        // the next page has moved in.
        this.currentPage = position;
        this.positionOffsetPixels = positionOffsetPixels;
        // The pager width is read on each scroll so the fraction in onDraw follows size changes.
        this.pagerWidth = pager.getWidth();
        invalidate();

        if (pageListener != null) {
            pageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public final void onPageSelected(int position) {
        // Both fields are set so snap and non-snap drawing agree after a selection.
        currentPage = position;
        selectedPage = position;
        invalidate();

        if (pageListener != null) {
            pageListener.onPageSelected(position);
        }
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The cast assumes the state came from onSaveInstanceState on this class.
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        currentPage = savedState.savedPage;
        selectedPage = savedState.savedPage;
        // Layout is requested so the view redraws with the restored page.
        requestLayout();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState savedState = new SavedState(superState);
        // Only currentPage is saved, and it restores into both currentPage and selectedPage.
        savedState.savedPage = currentPage;
        return savedState;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            //A tap left or right of the circles moves one page
            final int count = pager.getAdapter().getCount();
            // The tap zone is the row width, count * 3r, centered on the view's middle regardless
            // of the centered flag. Width 200 with 5 pages at radius 4 gives bounds 70 to 130.
            float touchTargetWidth = count * 3 * radius;
            // getWidth() / 2 is integer division done before the float conversion.
            float halfWidth = getWidth() / 2;
            float leftTouchBounds = halfWidth - touchTargetWidth / 2;
            float rightTouchBounds = halfWidth + touchTargetWidth / 2;

            // Taps left of the zone go back and taps right go forward, but never below page 0 or
            // beyond count - 1. Other taps fall through to the default handling.
            if (currentPage > 0 && ev.getX() < leftTouchBounds) {
                //Select the previous page
                setCurrentPage(currentPage - 1);
                return true;
            } else if (currentPage < count - 1 && ev.getX() > rightTouchBounds) {
                //Select the next page
                setCurrentPage(currentPage + 1);
                return true;
            }
        }
        return super.onTouchEvent(ev);
    }

    static class SavedState extends View.BaseSavedState {

        /**
         * Android reads this static field named CREATOR to rebuild the state from a Parcel.
         */
        public static final Parcelable.Creator CREATOR = new CircleSavedStateCreator();

        int savedPage;

        SavedState(Parcel source) {
            super(source);
            // The saved page is read after the superclass data, matching the write order in
            // writeToParcel.
            savedPage = source.readInt();
        }

        public SavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(savedPage);
        }
    }
}
