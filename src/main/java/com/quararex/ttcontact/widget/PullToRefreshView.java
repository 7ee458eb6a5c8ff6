/*
 * Pull-to-refresh container that expects a header view as child 0 and an AdapterView as child 1,
 * and scrolls itself to reveal the header when the user drags down while the list sits at its top.
 * Touch events go through dispatchTouchEvent into a GestureDetector, whose onScroll moves this
 * view and sets state 1; onInterceptTouchEvent then takes the events from the list. On release it
 * either animates back to offset 0, or, if pulled past the header, holds the header in view, shows
 * progress and starts RefreshTask on a new thread. RefreshTask calls the listener and posts
 * ResetTask, which animates back and restores state 0. The Scroller is shared with ResetTask and
 * is advanced by computeScroll through postInvalidate.
 */
package com.quararex.ttcontact.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.quararex.ttcontact.R;

public class PullToRefreshView extends RelativeLayout implements
      GestureDetector.OnGestureListener {

   /**
    * Package-visible so RefreshTask and ResetTask can reach it through the owner; when null, a
    * refresh only plays the header animation.
    */
   RefreshListener  listener;

   /**
    * Package-visible because ResetTask writes 0 back once a refresh ends.
    */
   int              state = 0;                                   // 0 正常状态--拖拽会触发下拉状态
                                                                  // 1 下拉状态--手动控制下拉效果显示
                                                                  // 2 刷新中
                                                                  // 3 回弹状态--刷新结束后自动回弹，并变回0

   private int      arrowState = 0;                              // 0 箭头向下 1 箭头向上 2 刷新中

   /**
    * Shared with ResetTask; its animation only advances while computeScroll keeps being called,
    * which postInvalidate triggers.
    */
   Scroller         scroller;
   /**
    * Set on each ACTION_DOWN; when false, onScroll ignores the whole gesture, so a pull can only
    * start from a gesture that began with the list flush at its top.
    */
   private boolean  atTop      = false;

   private GestureDetector gestureDetector;

   public PullToRefreshView(final Context context, final AttributeSet attrs) {
      super(context, attrs);
      scroller = new Scroller(getContext(), new DecelerateInterpolator());
      gestureDetector = new GestureDetector(this);
      // With long press enabled, a finger held still before pulling would become a long press and
      // GestureDetector would stop sending onScroll for the rest of that gesture.
      gestureDetector.setIsLongpressEnabled(false);
   }

   public final void setRefreshListener(final RefreshListener listener) {
      this.listener = listener;
   }

   @Override
   public void computeScroll() {
      final View head = getChildAt(0);
      // Compares magnitudes, so the sign of the scroll offset and of the header top does not
      // matter.
      if (this.state == 2 && Math.abs(getScrollY()) == Math.abs(head.getTop())) {
         this.state = 3; // 下拉动画执行完毕（回复到刷新位置），这里切换到“回弹状态”
      }
      // computeScrollOffset returns false once the animation has ended, which ends the
      // postInvalidate loop.
      if (this.scroller.computeScrollOffset()) {
         scrollTo(this.scroller.getCurrX(), this.scroller.getCurrY());
         postInvalidate();
      }
   }

   @Override
   public boolean dispatchTouchEvent(final MotionEvent event) {
      boolean ret = false;
      // State 3 also covers the whole refresh (see ACTION_UP below), so no new pull can start
      // until ResetTask sets state 0.
      if (this.state == 3) {
         ret = super.dispatchTouchEvent(event);
      } else {
         if (event.getAction() == MotionEvent.ACTION_UP && this.state == 1) {
            final View head = getChildAt(0);
            final int scrolly = Math.abs(getScrollY());
            final int toph = Math.abs(head.getTop());
            // Example: offset -120 with the header 80 deep gives 120 > 80, and startScroll moves
            // by 40 to end at -80, leaving the header fully shown.
            if (scrolly > toph) {
               this.state = 2; // 切换到“刷新状态”
               this.scroller.startScroll(0, getScrollY(), 0, scrolly - toph, 400);
               this.state = 3; // 直接切换到“回弹状态”，刷新结束后由 ResetTask 变回0

               // Child 1 gets a bottom margin equal to the header height while refreshing;
               // ResetTask sets it back to 0.
               final RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) getChildAt(1)
                     .getLayoutParams();
               layout.setMargins(0, 0, 0, head.getHeight());
               final TextView textView = ((TextView) head.findViewById(R.id.header));
               textView.setText(R.string.updating);
               final ImageView progressBar = ((ImageView) head
                     .findViewById(R.id.progress_bar));
               final ImageView image = ((ImageView) head.findViewById(R.id.anim_image));
               ((AnimationDrawable) progressBar.getDrawable()).start();
               progressBar.setVisibility(View.VISIBLE);
               image.setVisibility(View.INVISIBLE);
               image.setImageDrawable(null);
               this.arrowState = 2;

               // The refresh runs off the UI thread; RefreshTask posts ResetTask back to the UI
               // thread when it is done.
               new Thread(new RefreshTask(this, textView, layout, progressBar, image)).start();
            } else {
               // Released before passing the header: animate back to offset 0, which allows new
               // pulls.
               this.state = 0;
               this.scroller.startScroll(0, getScrollY(), 0, -getScrollY(), 400);
            }
            // Causes computeScroll to run, which starts the scroller animation.
            postInvalidate();
            ret = super.dispatchTouchEvent(event);
         } else {
            // Every other event feeds the gesture detector first; ret is true only when onScroll
            // moved this view.
            ret = this.gestureDetector.onTouchEvent(event);
            final AdapterView listView = (AdapterView) getChildAt(1);
            boolean innerTop = false;
            switch (event.getAction()) {
               case MotionEvent.ACTION_DOWN:
                  // A list with no child views (empty adapter) is not treated as being at the top.
                  if (listView.getFirstVisiblePosition() == 0
                        && listView.getChildAt(0) != null
                        && listView.getChildAt(0).getTop() == 0) {
                     this.atTop = true;
                  } else {
                     this.atTop = false;
                  }
                  break;
               // When this view consumed the move and the list's first row is not flush, innerTop
               // keeps the event from the children so the list does not scroll at the same time.
               case MotionEvent.ACTION_MOVE:
                  if (ret
                        && listView.getFirstVisiblePosition() == 0
                        && listView.getChildAt(0).getTop() != 0) {
                     ret = true;
                     innerTop = true;
                  }
                  break;
               default :
                  break;
            }
            if (!innerTop) {
               ret = super.dispatchTouchEvent(event);
            }
         }
      }
      return ret;
   }

   @Override
   public boolean onDown(final MotionEvent e) {
      return false;
   }

   @Override
   public void onShowPress(final MotionEvent e) {
   }

   @Override
   public boolean onSingleTapUp(final MotionEvent e) {
      return false;
   }

   @Override
   public boolean onScroll(final MotionEvent e1, final MotionEvent e2,
         final float distanceX, final float distanceY) {
      boolean isscroll = false;
      if (this.atTop) {
         final AdapterView listView = (AdapterView) getChildAt(1);
         boolean isAroundTop = false;
         if (listView.getFirstVisiblePosition() == 0
               && listView.getChildAt(0).getTop() == 0) {
            isAroundTop = true;
         }
         // Drag resistance: the view moves two fifths of the finger distance. distanceY is the
         // previous Y minus the current Y, so a downward drag is negative; e.g. -10 gives st = -4,
         // and -2 truncates to 0.
         final int st = (int) (distanceY * 2 / 5);
         final View head = (View) getChildAt(0);
         final int height = head.getTop();
         final TextView textView = ((TextView) head.findViewById(R.id.header));
         final ImageView image = ((ImageView) head.findViewById(R.id.anim_image));
         int scrolly = getScrollY();
         // Picks the label from the offset and the header's top; e.g. with the header top at -80,
         // offset -50 gives 30 > 0 (pull label), and offset -100 gives -20 (release label).
         if (scrolly - height > 0) {
            textView.setText(R.string.pull_down_to_refresh);
            // The arrow was pointing up, so it is animated back down.
            if (this.arrowState == 1) {
               final Animation rotate = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_down);
               image.setImageResource(R.drawable.arrow_down);
               rotate.setFillAfter(true);
               image.startAnimation(rotate);
            }
            // Right after a refresh, a zero-duration rotation puts the arrow in the down pose
            // without visible motion.
            if (this.arrowState == 2) {
               final Animation rotate = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_down);
               rotate.setDuration(0);
               rotate.setFillAfter(true);
               image.startAnimation(rotate);
            }
            this.arrowState = 0;
         } else {
            textView.setText(R.string.release_to_refresh);
            if (this.arrowState == 0) {
               final Animation rotate = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_up);
               rotate.setFillAfter(true);
               image.startAnimation(rotate);
            }
            this.arrowState = 1;
         }
         // A downward drag while the list is flush at its top pulls the view down and enters state
         // 1.
         if (e2.getAction() == MotionEvent.ACTION_MOVE && isAroundTop && distanceY < 0) {
            scrollBy(0, st);
            this.state = 1;
            isscroll = true;
         } else if (e2.getAction() == MotionEvent.ACTION_MOVE && this.state == 1 && distanceY > 0) {
            scrolly = getScrollY();
            scrollBy(0, scrolly + st > 0 ? -scrolly : st);
            this.state = 1;
            isscroll = true;
         }
      }
      // True makes dispatchTouchEvent treat the move as consumed by this view.
      return isscroll;
   }

   @Override
   public void onLongPress(final MotionEvent e) {
   }

   @Override
   public boolean onFling(final MotionEvent e1, final MotionEvent e2,
         final float velocityX, final float velocityY) {
      return false;
   }

   /**
    * Gestures are handled in dispatchTouchEvent through the gesture detector, so this view's own
    * onTouchEvent consumes nothing.
    */
   @Override
   public boolean onTouchEvent(final MotionEvent e) {
      return false;
   }

   @Override
   public boolean onInterceptTouchEvent(final MotionEvent ev) {
      return this.state == 1; // 下拉状态才处理事件，其他状态事件都由子控件处理
   }

}
