/*
 * Holds references to a row's views, stored as the row's tag, so recycled rows skip lookups.
 */
package com.quararex.ttcontact.flick.manager;

import android.widget.ImageView;
import android.widget.TextView;

final class UpdateViewHolder {
    ImageView portrait;
    TextView displayName;
    TextView time;
}
