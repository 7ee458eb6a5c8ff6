/*
 * Applies one batch of search results to the activity. While the list is empty, it shows the
 * searching indicator and starts a 60-second timeout. Once results arrive, it hides the indicator
 * and cancels the timeout. In both cases it then passes the list to the results adapter.
 */
package com.quararex.ttcontact.flick;

import android.view.View;
import android.widget.ImageView;

import com.quararex.ttcontact.R;

import java.util.ArrayList;

final class SearchProgressRunnable implements Runnable {
    private final ArrayList results;
    private PollingTask searchHost;

    SearchProgressRunnable(PollingTask holder, ArrayList list) {
        this.searchHost = holder;
        this.results = list;
    }

    @Override
    public final void run() {
        ImageView v = (ImageView) this.searchHost.activity.findViewById(R.id.progress_searching);
        if (this.results.size() != 0) {
            v.setVisibility(View.GONE);
            // The searching flag ensures the timeout is posted only once across repeated empty
            // batches and removed only once after results arrive.
            if (this.searchHost.activity.searching) {
                this.searchHost.activity.handler.removeCallbacks(this.searchHost.activity.hideRunnable);
                this.searchHost.activity.searching = false;
            }
        } else {
            v.setVisibility(View.VISIBLE);
            if (!this.searchHost.activity.searching) {
                this.searchHost.activity.searching = true;
                // 60000 ms is 60 seconds, after which hideRunnable runs unless a non-empty batch
                // removes it first.
                this.searchHost.activity.handler.postDelayed(this.searchHost.activity.hideRunnable, 60000L);
            }
        }
        this.searchHost.activity.resultsAdapter.updateResults(this.results);
    }
}
