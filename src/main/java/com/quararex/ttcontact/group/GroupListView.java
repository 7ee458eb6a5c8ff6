/*
 * A ListView whose rows can be reordered by dragging. A touch down, recorded in
 * onInterceptTouchEvent, fills the shared down-point, offset and position fields and posts a task
 * to run 800 ms later. startDrag reads that state, snapshots the pressed row into a floating
 * window image and resizes rows. onTouchEvent then moves the image, picks the drop position, opens
 * a gap there and auto-scrolls near the edges. On release it removes the image, reports the origin
 * and drop positions and restores every row to normal height.
 */
package com.quararex.ttcontact.group;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.quararex.ttcontact.AppLog;
import com.quararex.ttcontact.R;

import java.lang.reflect.Method;

public class GroupListView extends ListView {
	/**
	 * Distance a touch may move before it counts as a scroll.
	 */
	private final int touchSlop;
	/**
	 * Row heights in pixels: normal, half of normal for drop hit-testing, and the taller height
	 * that opens a gap at the drop target.
	 */
	private int normalItemHeight;
	private int halfNormalHeight;
	private int expandedItemHeight;

	private int viewHeight;
	private int scrollTopBound;
	private int scrollBottomBound;
	private Rect hitRect = new Rect();
	private int groupWidth=0;
	/**
	 * Reordering happens only while the floating image's left edge is left of two thirds of the
	 * group width.
	 */
	private int dragThresholdX=0;
	private ImageView dragView;
	private Bitmap dragBitmap;
	private WindowManager windowManager;
	private WindowManager.LayoutParams windowParams;
	private Vibrator vibrator;

	/**
	 * Touch point relative to the pressed row's corner, and the screen offset of the list, both
	 * set at touch down.
	 */
	private int touchOffsetX;
	private int touchOffsetY;
	private int rawOffsetX;
	private int rawOffsetY;
	private int downX;
	private int downY;
	private int currentPosition;
	private int originPosition;
	private GroupEventListener dragAdapter;
	private ViewGroup downItem;
	private OnItemMoveListener dragListener;

	public GroupListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		Resources resources = this.getResources();
		normalItemHeight = resources.getDimensionPixelSize(R.dimen.group_item_normal_height);
		halfNormalHeight = normalItemHeight/2;
		expandedItemHeight = resources.getDimensionPixelSize(R.dimen.group_item_expanded_height);
		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		groupWidth=context.getResources().getDimensionPixelSize(R.dimen.group_width);
		dragThresholdX=groupWidth*2/3;
	}

	/**
	 * Hit-tests children from the last one up and returns the adapter position, or -1. For y above
	 * the list it probes one normal row lower and takes the row before: with height 100 and y -30,
	 * a hit at 70 on position 5 gives 4.
	 */
	private int findPositionAt(int x, int y) {
        int positionAt = -1;
        if (y < 0) {
		    int direction = y;
		    int abovePosition = findPositionAt(x, normalItemHeight + direction);
			if (abovePosition > 0) {
		        return abovePosition - 1;
		    }
		}
		Rect hitRect = this.hitRect;
		ViewGroup childView;
		for (int i = getChildCount() - 1; i >= 0; i--) {
			childView = (ViewGroup) getChildAt(i);
			childView.getHitRect(hitRect);
			if (hitRect.contains(x, y)) {
				positionAt = getFirstVisiblePosition() + i;
				break;
			}
		}
        return positionAt;
	}

	@SuppressWarnings("unchecked")
	final synchronized void startDrag() {
		GroupAdapter adapter = (GroupAdapter) getAdapter();
		if (currentPosition == 0 || currentPosition == getCount() - 1) {
			return;
		}
		dragging = true;
		int firstVisiblePos = getFirstVisiblePosition();
		ViewGroup childView;
		int i = 0;
		// Walks children until getChildAt returns null. The pressed row gets a selected
		// background, with a second variant when its id is the fixed marker, and the others get
		// the unselected one; then the adapter records the selected index.
		while (true) {
			if(i == (originPosition - firstVisiblePos)){//点击时选中的那个被设置为选中的背景
				View item_container = downItem.findViewById(R.id.item_container);
				if(adapter.getItem(originPosition).id.equals("\uff0d1"))
					item_container.setBackgroundResource(R.drawable.selector_btn_group_select1);
				else
				item_container.setBackgroundResource(R.drawable.selector_btn_group_select);
			} else {
				childView = (ViewGroup) getChildAt(i);
				if (childView == null) {
					adapter.setSelectedIndex(originPosition);
					break;
				}
				adapter.getItem(i+firstVisiblePos).id.equals("\uff0d1");
				childView.findViewById(R.id.item_container).setBackgroundResource(R.drawable.selector_btn_group_unselect);
			}
			i++;
		}

		// Relies on the drawing cache enabled on downItem at touch down.
		Bitmap viewBitmap = Bitmap.createBitmap(downItem.getDrawingCache());
		int originalX = downX;
		int originalY = downY;

		removeDragView();

		vibrator.vibrate(30);
		
		// The window is not touchable, so touch events keep reaching this list while the image
		// follows them.
		windowParams = new WindowManager.LayoutParams();
		windowParams.gravity = Gravity.TOP | Gravity.LEFT;
		// Puts the image over the row on screen: with downX 120, row left 0 and raw x 130, x is
		// 120 - 120 + 10 = 10.
		windowParams.x = originalX - touchOffsetX + rawOffsetX;
		windowParams.y = originalY - touchOffsetY + rawOffsetY;

		windowParams.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
		windowParams.width = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

		// This is the key to make our Window unfocusable
		windowParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
				| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
				| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

		windowParams.format = PixelFormat.TRANSLUCENT;
		windowParams.windowAnimations = 0;

		Context context = getContext();
		ImageView imageView = new ImageView(context);
		imageView.setPadding(0, 0, 0, 0);
		imageView.setImageBitmap(viewBitmap);

		dragBitmap = viewBitmap;

		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		windowManager.addView(imageView, windowParams);

		dragView = imageView;
		updateItemHeights();

		if (startListener != null) {
			startListener.onDragStarted();
		}
	}

	/**
	 * Sizes visible children for the current drop position. In a long list with no headers, first
	 * visible 0, origin 3 and current 5, dragViewPos is 6: child 3 shrinks to 1 pixel, child 6
	 * takes the expanded height and the rest stay normal.
	 */
	private void updateItemHeights() {
		int dragViewPos = currentPosition - getFirstVisiblePosition();
		if (currentPosition > originPosition)
			dragViewPos += 1;
		int specialGroupUnhandledPosition = getHeaderViewsCount();
		ViewGroup originView = (ViewGroup) getChildAt(originPosition - getFirstVisiblePosition());

		int position = 0;
		while (true) {
			ViewGroup childView = (ViewGroup) getChildAt(position);
			if (childView == null) {
				break;
			}
			int height = normalItemHeight;
			int visible = View.VISIBLE;
			// While the drop position is inside the header rows, the gap opens at the child whose
			// index equals the header count, unless that child is the dragged row, which is
			// hidden.
			if (currentPosition < specialGroupUnhandledPosition && position == specialGroupUnhandledPosition) {
				if (childView.equals(originView)) {
					visible = View.INVISIBLE;
				} else {
					height = expandedItemHeight;
					visible = View.VISIBLE;
				}
			} else if (childView.equals(originView)) {
				// The dragged row is hidden over its own place or when it is the last item;
				// elsewhere it shrinks to 1 pixel.
				if (currentPosition == originPosition || getPositionForView(childView) == getCount() - 1) {
					visible = View.INVISIBLE;
				} else {
					height = 1;
					visible = View.VISIBLE;
				}
			} else if (position == dragViewPos && currentPosition >= specialGroupUnhandledPosition
					&& currentPosition < getCount() - 1) {
				height = expandedItemHeight;
				visible = View.VISIBLE;
			}
			ViewGroup.LayoutParams params = childView.getLayoutParams();
			params.height = height;
			childView.setLayoutParams(params);
			childView.setVisibility(visible);
			
			position++;
		}
	}

	/**
	 * Clears the drawable before recycling the bitmap so the view no longer refers to it; does
	 * nothing when neither exists.
	 */
	private void removeDragView() {
		if (dragView != null) {
			dragView.setVisibility(GONE);
			WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
			wm.removeView(dragView);
			dragView.setImageDrawable(null);
			dragView = null;
		}
		if (dragBitmap != null) {
			dragBitmap.recycle();
			dragBitmap = null;
		}
	}

	private DragStartListener startListener;

	public final void setStartListener(DragStartListener listener) {
		startListener = listener;
	}

	public final void setDragListener(OnItemMoveListener listener) {
		dragListener = listener;
	}

	int touchCount = 0;
	boolean released = false;
	boolean outsideItem = false;

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Without a drag adapter or listener the list acts as a plain ListView.
		if (dragAdapter == null && dragListener == null) {
			return super.onInterceptTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			synchronized (this) {
				touchCount++;
			}
			dragging = false;
			outsideItem = false;
			released = false;
			postDelayed(longPressRunnable, 800);

			downX = (int) ev.getX();
			downY = (int) ev.getY();
			int itemNum = pointToPosition(downX, downY);
			if (itemNum == AdapterView.INVALID_POSITION) {
				break;
			}
			downItem = (ViewGroup) getChildAt(itemNum - getFirstVisiblePosition());

			touchOffsetX = downX - downItem.getLeft();
			touchOffsetY = downY - downItem.getTop();
			rawOffsetX = (int) ev.getRawX() - downX;
			rawOffsetY = (int) ev.getRawY() - downY;

			downItem.setDrawingCacheEnabled(true);
			currentPosition = itemNum;
			originPosition = currentPosition;
			viewHeight = getHeight();
			// With height 900, downY 200 and slop 16 the bounds become min(184, 300) = 184 and
			// max(216, 600) = 600.
			int out = touchSlop;
			// 自动滚动的上边界：按下位置减去 touchSlop 与 1/3 高度中较小者
			scrollTopBound = Math.min(downY - out, viewHeight / 3);
			// 自动滚动的下边界：按下位置加上 touchSlop 与 2/3 高度中较大者
			scrollBottomBound = Math.max(downY + out, viewHeight * 2 / 3);
			return false;
		}
		return super.onInterceptTouchEvent(ev);
	}

	private Runnable longPressRunnable  = new PendingCountRunnable(this);
	
	private boolean dragging =false;
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if(dragAdapter==null&&dragListener==null){
			return super.onTouchEvent(ev);
		}
		final int action = ev.getAction();
		switch (action) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			released = true;
			outsideItem = false;

			if (dragView != null) {
				Rect rect = hitRect;
				dragView.getDrawingRect(rect);
				removeDragView();
				if (dragListener != null) {
					// Reports the origin and the last drop position only when that position lies
					// within the adapter.
					if (currentPosition >= 0 && currentPosition < getCount()) {
						dragListener.onItemMove(originPosition, currentPosition);
					}
				}

				int i = 0;
				ViewGroup childView;
				while (true) {
					childView = (ViewGroup) getChildAt(i);
					// With no child at i the list is laid out again and i is retried, so rows
					// added by that layout are reset too; an IllegalStateException there counts as
					// no child.
					if (childView == null) {
						try {
							layoutChildren();
							childView = (ViewGroup) getChildAt(i);
						} catch (IllegalStateException e) {
						}
						if (childView == null) {
							break;
						}
					}
					ViewGroup.LayoutParams params = childView.getLayoutParams();
					params.height = normalItemHeight;
					childView.setLayoutParams(params);
					childView.setVisibility(View.VISIBLE);
					i++;
				}
			}
			break;
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_MOVE:
			int touchBackgroundViewToWindowLeftTopX = (int) ev.getX();
			int touchBackgroundViewToWindowLeftTopY = (int) ev.getY();
			// Set once the finger leaves the pressed row; cleared only by the next down or a
			// release.
			if (downItem != null && (touchBackgroundViewToWindowLeftTopY > downItem.getBottom()
					||touchBackgroundViewToWindowLeftTopY < downItem.getTop()
					||touchBackgroundViewToWindowLeftTopX > downItem.getRight()
					||touchBackgroundViewToWindowLeftTopX < downItem.getLeft()
					)) {
				outsideItem = true;
			}

			if (!dragging)
				break;
			// snap item
			windowParams.x = touchBackgroundViewToWindowLeftTopX - touchOffsetX + rawOffsetX;
			windowParams.y = touchBackgroundViewToWindowLeftTopY - touchOffsetY + rawOffsetY;
			windowManager.updateViewLayout(dragView, windowParams);
			

			if(windowParams.x < dragThresholdX){//只有拖动项位于左侧阈值内时才重新排序
				// Probes half a row above the image top. With height 100, y 420 and offset 30, the
				// top is 390 and the probe is 340; a hit on position 3 with origin 5 becomes 4,
				// since positions up to the origin shift one down.
				int dragPos = touchBackgroundViewToWindowLeftTopY - touchOffsetY;
				int realPos = dragPos - halfNormalHeight;//1/2 普通item高度
				dragPos = findPositionAt(0, realPos);
				if (dragPos >= 0) {
					if (dragPos <= originPosition) {
						dragPos++;
					}
				} else if (realPos < 0) {
					dragPos = 0;
				}

				if (dragPos >= 0) {
					if (action == MotionEvent.ACTION_DOWN || dragPos != currentPosition) {
						currentPosition = dragPos;
						updateItemHeights();
					}
					// Past a third of the height the top bound drops the tighter limit from touch
					// down; the bottom bound does likewise at two thirds.
					if (touchBackgroundViewToWindowLeftTopY >= viewHeight / 3) {//clear the move scroll state
						scrollTopBound = viewHeight / 3;
					}
					if (touchBackgroundViewToWindowLeftTopY <= viewHeight * 2 / 3) {
						scrollBottomBound = viewHeight * 2 / 3;
					}

					int scrollByExpr = 0;
					//越过边界后自动滚动，离边缘越近滚动越快
					if (touchBackgroundViewToWindowLeftTopY > scrollBottomBound) {
						if (getLastVisiblePosition() < getCount() - 1) {
							// With height 900 and bottom bound 600, a y above 750 scrolls 16
							// pixels and one below it scrolls 4; with the last row already shown
							// it nudges 1.
							scrollByExpr = touchBackgroundViewToWindowLeftTopY > (viewHeight + scrollBottomBound) / 2 ? 16 : 4;
						} else {
							scrollByExpr = 1;
						}
					} else if (touchBackgroundViewToWindowLeftTopY < scrollTopBound) {
						scrollByExpr = touchBackgroundViewToWindowLeftTopY < scrollTopBound / 2 ? -16 : -4;
						if (getFirstVisiblePosition() == 0 && getChildAt(0).getTop() >= getPaddingTop()) {
							scrollByExpr = 0;
						}
					}
					if (scrollByExpr != 0) {
						try {
							// smoothScrollBy over 30 ms is called by reflection; on failure it
							// logs and scrolls at once by the same amount.
							Method method = AbsListView.class.getDeclaredMethod("smoothScrollBy", int.class,
									int.class);
							method.invoke(this, scrollByExpr, 30);
						} catch (Exception e) {
							AppLog.error(e.getMessage());
							AppLog.error("platform not support smoothscrollby");
							scrollBy(0, scrollByExpr);
						}
					}
				}
			}
			break;
		}
		if(dragging){//一旦在拖拽中的事件，将其自己在本控件消化
			return true;
		}
		return super.onTouchEvent(ev);//否则调用父类默认处理 比如点击事件等
	}

}
