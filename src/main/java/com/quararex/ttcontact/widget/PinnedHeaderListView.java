/*
 * A ListView that draws a separate header view over its first rows, driven by a PageItemAdapter.
 * setPinnedHeader supplies the header, and onMeasure and onLayout size and place it while it is
 * VISIBLE. updatePinnedHeader asks the adapter for a position type, then binds the header and sets
 * its vertical offset. dispatchDraw paints the header last whenever headerShown is set. Installing
 * any other adapter clears that flag, so no header is drawn.
 */
package com.quararex.ttcontact.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/** 带Pinned Header的ListView. */
public class PinnedHeaderListView extends ListView {

    /** Pinned Header */
    private View headerView;

    /** Pinned Header的宽度 */
    private int headerWidth;

    /** Pinned Header的高度 */
    private int headerHeight;

    /** ListView相关的Adapter */
    private PageItemAdapter backgroundAdapter;

    /** header可见标记 */
    private boolean headerShown;

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** 根据position更新Pinned Header的显示状态和位置 */
    public final void updatePinnedHeader(int position) {
        // Nothing changes until both a header and a PageItemAdapter are present.
        if (headerView == null || backgroundAdapter == null) {
            return;
        }
        // Type 0 hides the header, type 1 pins it at the top and type 2 lets the next row push it
        // upward. Other types leave the current state unchanged.
        switch (backgroundAdapter.getPositionType(position)) {
            case 0:
                headerShown = false;
                break;
            case 1:
                backgroundAdapter.bindView(headerView, position);
                // The header is laid out again only when it has moved, which avoids a layout pass
                // on every update.
                if (headerView.getTop() != 0) {
                    headerView.layout(0, 0, headerWidth, headerHeight);
                }
                headerShown = true;
                break;
            case 2:
                // This case assumes the list has at least one child.
                View firstView = getChildAt(0);
                int bottom = firstView.getBottom();
                int itemHeight = firstView.getHeight();
                int pinnedHeight = headerView.getHeight();
                int y = 0;
                // When the first row's bottom is above the header's height, the header moves up by
                // the difference. A bottom of 30 with a 50px header gives y = -20.
                if (bottom < pinnedHeight) {
                    y = bottom - pinnedHeight;
                }
                backgroundAdapter.bindView(headerView, position);
                if (headerView.getTop() != y) {
                    headerView.layout(0, y, headerWidth, y + headerHeight);
                }
                headerShown = true;
                break;
        }
    }

    /**
     * Pinned Header View有变化时, 重新设置有关Header View固定在顶端的逻辑和布局.
     */
    public final void setPinnedHeader(View headerView) {
        this.headerView = headerView;
        if (this.headerView != null) {
            // Turning off the fading edge keeps the top rows, which sit under the header, from
            // being faded.
            setFadingEdgeLength(0);
        }
        requestLayout();
    }

    /** {@inheritDoc} */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (headerShown) {
            // The header is not a child of the list, so it is drawn by hand after the rows to
            // appear on top of them.
            drawChild(canvas, headerView, getDrawingTime());
        }
    }

    /** {@inheritDoc} */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (headerView == null || headerView.getVisibility() != VISIBLE) {
            return;
        }
        // The header is reset to the top before updatePinnedHeader adjusts it for the first
        // visible position minus one.
        headerView.layout(0, 0, headerWidth, headerHeight);
        updatePinnedHeader(getFirstVisiblePosition() - 1);
    }

    /** {@inheritDoc} */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (headerView == null || headerView.getVisibility() != VISIBLE) {
            return;
        }
        // The header is measured with the list's own specs, and its size is cached for the layout
        // calls.
        measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
        headerWidth = headerView.getMeasuredWidth();
        headerHeight = headerView.getMeasuredHeight();
    }

    /**
     * adapter为PageItemAdapter的实例时先将header设置为View.GONE, 否则不再显示pinned header
     */
    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        if (adapter instanceof PageItemAdapter) {
            backgroundAdapter = (PageItemAdapter) adapter;
            if (headerView != null) {
                // A GONE header makes onMeasure and onLayout skip it until it is made visible
                // again.
                headerView.setVisibility(View.GONE);
            }
        } else {
            backgroundAdapter = null;
            // Clearing the flag stops dispatchDraw from painting the header for adapters of other
            // types.
            headerShown = false;
        }
    }
}
