/*
 * Holds the views of one recent-calls row, plus reusable 128-char buffers that
 * RecentCallsAdapter.getView fills from the cursor's name and number columns.
 */
package com.quararex.ttcontact.staging;

import android.database.CharArrayBuffer;
import android.widget.ImageView;
import android.widget.TextView;

final class CallLogViewHolder {
    TextView displayName;
    TextView number;
    TextView timeLocation;
    ImageView portrait;
    TextView callType;
    CharArrayBuffer nameBuffer = new CharArrayBuffer(128);
    CharArrayBuffer numberBuffer = new CharArrayBuffer(128);
}
