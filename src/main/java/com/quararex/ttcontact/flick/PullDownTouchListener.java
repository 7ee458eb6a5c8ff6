/*
 * Routes raw touches on the pull view by the activity's state. Any touch ends an active local
 * exchange, and with flicking disabled or in modes other than 0 and 2 the touch is swallowed. Mode
 * 0 is a pull-down that opens the NFC panel. Mode 2 forwards touches to the gesture detector only
 * when friends are selected and the touch began inside the list.
 */
package com.quararex.ttcontact.flick;

import android.view.MotionEvent;
import android.view.View;

import com.quararex.ttcontact.R;

final class PullDownTouchListener implements View.OnTouchListener {
	private ContactFlickActivity activity;

	PullDownTouchListener(ContactFlickActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		boolean ret = false;
		if (activity.localExchangeActive) {
			// exit exchange on touch
			activity.exitLocalExchange();
		}
		else if (!activity.flickEnabled) {
			ret = true;
		}
		else if (activity.mode == 0) {
			int yOffset = activity.pullView.getScrollY();
			if (event.getAction() == MotionEvent.ACTION_UP) {
				activity.nfcHint.setVisibility(View.INVISIBLE);
				// A negative scrollY means the view is pulled down past its top; with a threshold
				// of 100, a scrollY of -150 opens the panel and -80 snaps back.
				if (yOffset < 0 && 
					Math.abs(yOffset)  > activity.pullThreshold) {
					ContactFlickActivity.openNfcPanel(activity);
				}
				else {
					activity.pullView.snapBack();
				}
				ret = true;
			} else {
				// adjust hint
				if (yOffset < 0 && 
					Math.abs(yOffset)  > activity.pullThreshold) {
					activity.nfcHint.setText(R.string.release_to_open_nfc);
				}
				else {
					activity.nfcHint.setText(R.string.pull_down_to_open_nfc);
				}
				activity.nfcHint.setVisibility(View.VISIBLE);
				// handle other gestures
				activity.gestureDetector.onTouchEvent(event);
				ret = true;
			}
		}
		else if (activity.mode != 2) {
			ret = true;
		}
		else {
			if (activity.mode == 2 &&
					activity.friendsBar.getSelectedIds().size() == 0) {
				// indicate first, consume event
				activity.hintView.getCompoundDrawables()[1].setLevel(0);
				activity.hintView.setText(R.string.choose_target_first);
				activity.hintView.setVisibility(View.VISIBLE);
				activity.hintView.removeCallbacks(activity.hideHintRunnable);
				activity.hintView.postDelayed(activity.hideHintRunnable, 1500);
				if (event.getAction() == MotionEvent.ACTION_UP ||
						event.getAction() == MotionEvent.ACTION_CANCEL) {
					activity.pullView.endTouch();
				}
				ret = true;
			}
			else {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// if touch is not within the area of list view
					// don't handle the touch, but dispatch the subsequent events after 
					// the initial down event
					int top = activity.pullView.getChildAt(0).getTop();
					int bottom = activity.pullView.getChildAt(0).getBottom();
					// Touch y is shifted into the scrolled content's coordinates: with a child top
					// of 100, a bottom of 600 and a scrollY of -50, a touch at y 120 maps to 70
					// and counts as outside.
					float newTouchY = event.getY() + activity.pullView.getScrollY();
					if (newTouchY > top && newTouchY < bottom) {
						activity.touchInList = true;
					}
					else {
						activity.touchInList = false;	
						// Outside the list, the down event is consumed without reaching the
						// gesture detector, and touchInList being false then blocks flings and
						// scrolls in FlickGestureListener.
						ret = true;
					}
			    }
				if (!ret) {
					if (event.getAction() == MotionEvent.ACTION_UP ||
							event.getAction() == MotionEvent.ACTION_CANCEL) {
						activity.pullView.endTouch();
					}
			        activity.gestureDetector.onTouchEvent(event);
				    ret = true;
				}
			}
		}
		return ret;
	}
}
