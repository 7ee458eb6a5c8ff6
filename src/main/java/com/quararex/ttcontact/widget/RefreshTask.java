/*
 * Runnable that PullToRefreshView runs on a new thread after a release past the header: it calls
 * onRefreshStart, keeps the refreshing header shown for at least 500 ms, then posts ResetTask to
 * the UI thread.
 */
package com.quararex.ttcontact.widget;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class RefreshTask implements Runnable {

   /**
    * Package-visible so ResetTask can reach the owner's listener, state and scroller.
    */
   final PullToRefreshView              owner;
   private final RelativeLayout.LayoutParams layoutParams;
   private final ImageView          progressBar;
   private final TextView           headerText;
   private final ImageView          animImage;

   RefreshTask(final PullToRefreshView owner, final TextView text,
         final RelativeLayout.LayoutParams layout, final ImageView processBar,
         final ImageView image) {
      super();
      this.owner = owner;
      this.headerText = text;
      this.layoutParams = layout;
      this.progressBar = processBar;
      this.animImage = image;
   }

   @Override
   public final void run() {
      final long start = System.currentTimeMillis();
      // onRefreshStart runs on this worker thread, not on the UI thread.
      if (this.owner.listener != null) {
         this.owner.listener.onRefreshStart();
      }
      final long use = System.currentTimeMillis() - start;
      // E.g. if onRefreshStart took 120 ms, the thread sleeps 380 ms more; at 500 ms or longer it
      // does not sleep.
      if (use < 500) {
         try {
            Thread.sleep(500 - use);
         } catch (final InterruptedException e) {
            e.printStackTrace();
         }
      }
      // Posting through a view runs ResetTask on the UI thread, which it needs because it changes
      // views.
      this.headerText.post(new ResetTask(this, this.layoutParams, this.progressBar, this.animImage));
   }
}
