package com.quararex.ttcontact.staging;

import android.view.View;
import android.widget.ImageView;

import com.quararex.ttcontact.R;

import java.util.ArrayList;

/**
 * Updates the friends bar with search results and manages the spinner and the delayed hide task.
 */
final class SearchResultRunnable implements Runnable {
    private RefreshTimerTask owner;
    private final ArrayList contacts;

    SearchResultRunnable(final RefreshTimerTask owner, final ArrayList contacts) {
        this.owner = owner;
        this.contacts = contacts;
    }

    @Override
    public final void run() {
        // The view is looked up on every run, so the screen must still have its layout attached.
        ImageView mProgressSearchImageView = (ImageView) this.owner.owner.getView()
                .findViewById(R.id.progress_searching);
        // With results the spinner is hidden and any pending hide task is cancelled.
        if (this.contacts.size() != 0) {
            mProgressSearchImageView.setVisibility(View.GONE);
            // The flag keeps the hide task posted at most once; it must change together with the
            // posting or removal.
            if (this.owner.owner.friendsBarShown) {
                this.owner.owner.handler.removeCallbacks(this.owner.owner.hideFriendsBarTask);
                this.owner.owner.friendsBarShown = false;
            }
        } else {
            // With no results the spinner is shown and the bar is hidden after
            // 60000 ms, one minute.
            mProgressSearchImageView.setVisibility(View.VISIBLE);
            if (!this.owner.owner.friendsBarShown) {
                this.owner.owner.friendsBarShown = true;
                this.owner.owner.handler.postDelayed(
                        this.owner.owner.hideFriendsBarTask, 60000L);
            }
        }
        this.owner.owner.friendsBarLayout.setItems(this.contacts);
    }
}
