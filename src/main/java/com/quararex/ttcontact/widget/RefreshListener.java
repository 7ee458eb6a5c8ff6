/*
 * Refresh callbacks: start runs on a worker thread and finish on the UI thread.
 */
package com.quararex.ttcontact.widget;

public interface RefreshListener {
   public void onRefreshStart();

   public void onRefreshFinish();
}
