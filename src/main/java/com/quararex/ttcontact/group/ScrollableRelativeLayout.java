/*
 * Animates its horizontal scroll over 170 ms with a decelerating Scroller, alternating between an
 * offset and zero, and matches the child empty_view's right margin to the scroll.
 */
package com.quararex.ttcontact.group;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.quararex.ttcontact.R;

public class ScrollableRelativeLayout extends RelativeLayout {
	
	private Scroller scroller;
	
	
	public ScrollableRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initScroller();
	}

    public ScrollableRelativeLayout(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        initScroller();
    }

	
    private boolean scrolling;
    private synchronized void setScrolling(boolean scrolling){
        this.scrolling = scrolling;
    }
    private synchronized boolean isScrolling(){
        return scrolling;
    }
	
	private void initScroller(){
		scroller = new Scroller(getContext(), new DecelerateInterpolator());
	}
	
	/**
	 * If the previous call scrolled out, this call settles back to 0; otherwise it scrolls out.
	 */
	public final void smoothScrollTo(int newScrollX){
	    startScrollAnimation(newScrollX, isScrolling());
	}
	
	public final void startScrollAnimation(int newScrollX, boolean settle){
		scroller.abortAnimation();
		
		setScrolling(!settle);
		requestLayout();
		int currentScrollX = getScrollX();

		if (settle) {
			scroller.startScroll(currentScrollX, 0, -currentScrollX, 0, 170);
		} else {
			// Always starts from 0: newScrollX 200 ends at scrollX -200, moving content 200 pixels
			// right; settling then runs from -200 by +200 back to 0.
			scroller.startScroll(0, 0, -newScrollX, 0, 170);
		}
		invalidate();
	}

	@Override
	public void computeScroll() {
		// Applies each animation step and requests layout so onMeasure picks up the new offset.
		if (this.scroller.computeScrollOffset()) {
			this.scrollTo(this.scroller.getCurrX(), this.scroller.getCurrY());
			this.invalidate();
			this.requestLayout();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		View emptyView = findViewById(R.id.empty_view);
		// Requires a child with id empty_view; at scrollX -200 its right margin becomes 200.
		LayoutParams layoutParams = (LayoutParams) emptyView.getLayoutParams();
		layoutParams.rightMargin = -getScrollX();
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
