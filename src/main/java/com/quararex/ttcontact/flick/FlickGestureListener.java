/*
 * Turns gestures on the pull view into scrolling and flings, gated by activity.flickEnabled and
 * activity.mode.
 */
package com.quararex.ttcontact.flick;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class FlickGestureListener extends GestureDetector.SimpleOnGestureListener {
	private ContactFlickActivity activity;

	FlickGestureListener(ContactFlickActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onFling(MotionEvent e1, MotionEvent e2, float vX, float vY) {
		boolean ret = false;
		if (activity.flickEnabled) {
			if (activity.mode != 0) {
				// Only a fast upward fling (vY negative, above 1600 px/s) that started in the list
				// triggers handleFling; in any nonzero mode the fling is reported as consumed
				// either way.
				if (vY < 0 && Math.abs(vY) > 1600.0F &&
						activity.touchInList) {
					activity.handleFling(vY);
				}
				ret = true;
			}
		}
		return ret;
	}

	@Override
	public final boolean onScroll(MotionEvent e1, MotionEvent e2, final float dX, final float dY) {
		if (activity.flickEnabled) {
			if (activity.mode != 0) {
				if (activity.touchInList) {
					activity.pullView.scrollBy(0, (int) dY);
				}
			}
			else {
				// Mode 0 scrolls at three quarters of the drag; dY is cast to int first, so 10.7
				// becomes 10 and scrolls 7.
				activity.pullView.scrollBy(0, (int) dY * 3 / 4);
			}
		}
		return false;
	}

	@Override
	public final boolean onSingleTapUp(MotionEvent e) {
		boolean ret = false;
		// Taps reach handleTap only while flicking is disabled.
		if (!activity.flickEnabled) {
			activity.handleTap();
			ret = false;
		}
		else {
			ret = super.onSingleTapUp(e);
		}
		return ret;
	}
}
