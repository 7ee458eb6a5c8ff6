/*
 * Plain holder for a row's title view, image view and label.
 */
package com.quararex.ttcontact.flick;

import android.widget.ImageView;
import android.widget.TextView;

public final class ViewHolder {
    TextView title;
    ImageView image;
    String label;
}
