package com.quararex.ttcontact.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws the title of each page of the pager (from its TitleProvider adapter), the current one in
 * the middle with an underline, its neighbours at the sides. It listens to the pager and passes
 * every page callback on to the listener that was set.
 */
public class TitlePageIndicator extends View implements PageChangeListener {
    private ViewPager pager;
    private ViewPager.OnPageChangeListener pageListener;
    private int currentPage;
    private IndicatorStyle indicatorStyle = IndicatorStyle.Underline;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TitlePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float textSize = 15 * getResources().getDisplayMetrics().scaledDensity;
        textPaint.setTextSize(textSize);
        textPaint.setColor(0xFF888888);
        textPaint.setTextAlign(Paint.Align.CENTER);
        selectedPaint.setTextSize(textSize);
        selectedPaint.setColor(0xFFFFFFFF);
        selectedPaint.setTextAlign(Paint.Align.CENTER);
        selectedPaint.setFakeBoldText(true);
    }

    public void setViewPager(ViewPager view) {
        pager = view;
        pager.setOnPageChangeListener(this);
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageListener = listener;
    }

    public void setCurrentItem(int item) {
        if (pager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        pager.setCurrentItem(item);
        currentPage = item;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pager == null || pager.getAdapter() == null) {
            return;
        }
        TitleProvider titles = (TitleProvider) pager.getAdapter();
        int count = pager.getAdapter().getCount();
        float y = getHeight() / 2f - (textPaint.ascent() + textPaint.descent()) / 2f;
        float third = getWidth() / 3f;
        for (int i = Math.max(0, currentPage - 1); i <= Math.min(count - 1, currentPage + 1); i++) {
            float x = third * (i - currentPage + 1) + third / 2f;
            canvas.drawText(titles.getTitle(i), x, y, i == currentPage ? selectedPaint : textPaint);
        }
        if (indicatorStyle == IndicatorStyle.Underline) {
            canvas.drawRect(third, getHeight() - 3, third * 2, getHeight(), selectedPaint);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (pageListener != null) {
            pageListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (pageListener != null) {
            pageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        invalidate();
        if (pageListener != null) {
            pageListener.onPageSelected(position);
        }
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        currentPage = savedState.currentPage;
        requestLayout();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        SavedState savedState = new SavedState(super.onSaveInstanceState());
        savedState.currentPage = currentPage;
        return savedState;
    }

    static class SavedState extends BaseSavedState {
        public static final Parcelable.Creator CREATOR = new TitleSavedStateCreator();
        int currentPage;

        SavedState(Parcelable superState) {
            super(superState);
        }

        SavedState(Parcel in) {
            super(in);
            currentPage = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(currentPage);
        }
    }
}
