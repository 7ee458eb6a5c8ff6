/*
 * View holder that ListItemFactory fills and stores as each settings row's tag.
 */
package com.quararex.ttcontact.flick;

import android.widget.ImageView;
import android.widget.TextView;

public final class SettingItemHolder {
    public ImageView icon;
    public TextView keyView;
    public TextView valueView;
    public ImageView clickableMark;
}
