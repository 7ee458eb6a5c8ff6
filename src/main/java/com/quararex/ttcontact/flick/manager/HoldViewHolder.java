/*
 * Holds references to a row's views, stored as the row's tag, so recycled rows skip findViewById.
 */
package com.quararex.ttcontact.flick.manager;

import android.widget.ImageView;
import android.widget.TextView;

final class HoldViewHolder {
    ImageView portrait;
    TextView displayName;
    TextView time;
    BanImageView banButton;
}
