/*
 * Runs on the UI thread after a refresh to restore the header. It clears the list's bottom margin,
 * swaps the progress animation for the down arrow, and returns the owner to state 0. It then
 * scrolls the owner back to offset 0 over 250 ms and calls onRefreshFinish.
 */
package com.quararex.ttcontact.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quararex.ttcontact.R;

final class ResetTask implements Runnable {

   /**
    * The owning view is reached only through refreshTask.owner.
    */
   private RefreshTask refreshTask;
   private final RelativeLayout.LayoutParams layoutParams;
   private final ImageView progressBar;
   private final ImageView animImage;

   ResetTask(final RefreshTask refreshTask,
         final RelativeLayout.LayoutParams layout, final ImageView processBar,
         final ImageView image) {
      super();
      this.refreshTask = refreshTask;
      this.layoutParams = layout;
      this.progressBar = processBar;
      this.animImage = image;
   }

   @Override
   public final void run() {
      this.layoutParams.setMargins(0, 0, 0, 0);
      this.progressBar.setVisibility(View.INVISIBLE);
      this.animImage.setVisibility(View.VISIBLE);
      this.animImage.setImageResource(R.drawable.arrow_down);
      // Leaving state 3 lets dispatchTouchEvent route events through gesture handling again, so
      // new pulls become possible.
      this.refreshTask.owner.state = 0; // 切换到正常状态（即不处于刷新中）
      this.refreshTask.owner.scroller.startScroll(0, this.refreshTask.owner.getScrollY(), 0,
            -this.refreshTask.owner.getScrollY(), 250);
      // Causes computeScroll to run, which drives the 250 ms scroll back.
      this.refreshTask.owner.postInvalidate();
      if (this.refreshTask.owner.listener != null) {
         this.refreshTask.owner.listener.onRefreshFinish();
      }
   }
}
