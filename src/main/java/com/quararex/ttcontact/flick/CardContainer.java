/*
 * A RelativeLayout that takes every touch away from its children and moves its own vertical scroll
 * offset with two Scrollers: one with default interpolation for flings and one that decelerates
 * for snaps. scrollMode picks which scroller computeScroll reads on each frame. Each move method
 * sets the mode, starts its scroller and posts an invalidate, so the framework calls
 * computeScroll, which scrolls and invalidates again until the scroller finishes. Snap and peek
 * targets are measured from the first child's height and bottom.
 */
package com.quararex.ttcontact.flick;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.Scroller;

public class CardContainer extends RelativeLayout {

    private Scroller flingScroller;
    /**
     * 0 makes computeScroll follow flingScroller and 1 makes it follow snapScroller; the other
     * scroller is ignored while its mode is not set.
     */
    private int scrollMode = 1; //default mode is snap

    private Scroller snapScroller;

    public CardContainer(Context context, AttributeSet attrs) {
        super(context, attrs);

        flingScroller = new Scroller(context);
        snapScroller = new Scroller(context, new DecelerateInterpolator());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true sends every gesture to this view's own onTouchEvent, so child views
        // receive no touches.
        return true; // intercept all touch events.
    }

    /**
     * @return the time to go to the bottom.
     */
    public final int flingToBottom(float velocity) {
        int dist = getHeight() - getScrollY();
        scrollMode = 0;

        // The duration is 1500 times the absolute distance-to-velocity ratio; for example 600 px
        // left at velocity 2000 gives 0.3, so 450 ms.
        int duration = Math.abs((int) (1500.0 * (double) (dist / velocity)));
        int time = Math.abs((int) ((double) (dist / velocity) * 1500.0));

        // Moving by the remaining distance from the current offset ends the scroll at scrollY ==
        // getHeight().
        flingScroller.startScroll(0, getScrollY(), 0, dist, time);

        postInvalidate();
        return duration;
    }

    public final void scrollToLastCard() {
        View header = getChildAt(0);
        int cardHeight = header.getHeight();
        // The peek is two fifths of the header height; the delta -(dist + start) always lands on
        // scrollY = -dist, whatever the start. For example, a header 200 px high with bottom 200
        // gives peek 80 and dist 120, so the scroll ends at -120.
        int cardPeek = cardHeight * 2 / 5;
        int dist = header.getBottom() - cardPeek;
        int startFromY = getScrollY();

        scrollMode = 1;
        snapScroller.startScroll(0, startFromY, 0, -(dist + startFromY), 300);

        postInvalidate();
    }

    public final void scrollToTop() {
        scrollMode = 1;
        // The scroll ends at offset 0 after 350 ms, starting from wherever it is now.
        snapScroller.startScroll(0, getScrollY(), 0, -getScrollY(), 350);

        postInvalidate();
    }

    public final void scrollToFirstCard() {
        View header = getChildAt(0);
        int cardHeight = header.getHeight();
        int cardPeek = cardHeight * 2 / 5;
        int headerTop = header.getBottom();

        scrollMode = 0;
        // The scroll starts at -headerBottom whatever the current offset is and moves down by the
        // peek, so with a 200 px header it runs from -200 to -120. That is the same end point as
        // scrollToLastCard, reached by the fling scroller.
        flingScroller.startScroll(0, -headerTop, 0, cardPeek, 700);

        postInvalidate();
    }

    private Runnable pendingAction;

    @Override
    public void computeScroll() {
        // computeScrollOffset advances the scroller and returns false once it has finished, which
        // ends the chain of postInvalidate calls.
        if (scrollMode == 0 && flingScroller.computeScrollOffset()) {
            View header = getChildAt(0);
            int headerTop = header.getTop();
            int scrolled = getScrollY();
            int x = flingScroller.getCurrX();
            int s = flingScroller.getCurrY();
            scrollTo(x, s);
            postInvalidate();
        }

        if (scrollMode == 1 && snapScroller.computeScrollOffset()) {
            scrollTo(snapScroller.getCurrX(), snapScroller.getCurrY());
            postInvalidate();
        }
    }

    @Override
    public void invalidate() {
        super.invalidate();
        // The pending action runs at most once, on the first invalidate after it is set, and is
        // then cleared.
        if (pendingAction != null) {
            pendingAction.run();
            pendingAction = null;
        }

        if (scrollMode == 0 && flingScroller != null && flingScroller.isFinished()) {
        }
    }
}
