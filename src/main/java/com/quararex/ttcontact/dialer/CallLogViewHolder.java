/*
 * Caches one call-log row's views and its call type, so recycled rows skip view lookups.
 */
package com.quararex.ttcontact.dialer;

import android.widget.ImageView;
import android.widget.TextView;

final class CallLogViewHolder {

	ImageView portrait;
	TextView name;
	TextView number;
	int callType;
}
