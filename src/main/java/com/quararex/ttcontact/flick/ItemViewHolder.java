/*
 * Plain holder for a row's icon, title and subtitle views; it does no work itself.
 */
package com.quararex.ttcontact.flick;

import android.widget.ImageView;
import android.widget.TextView;

public final class ItemViewHolder {
    public ImageView icon;
    public TextView titleView;
    public TextView subtitleView;
}
