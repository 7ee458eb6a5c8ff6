/*
 * View holder stored as each quick-dial cell's tag by QuickDialAdapter; it caches the name and
 * thumbnail views so that rebinding skips findViewById.
 */
package com.quararex.ttcontact.dialer;

import android.widget.ImageView;
import android.widget.TextView;

final class QuickDialViewHolder {
    
    public TextView nameView;
    
    public ImageView thumbnailView;
    
    QuickDialViewHolder(QuickDialAdapter adapter) {
        this.adapter = adapter;
    }
    
    // owning adapter
    private QuickDialAdapter adapter;
}
