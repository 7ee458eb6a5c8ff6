/*
 * Caches the container, text and image views of one group row, which GroupAdapter.getView stores
 * as the row view's tag.
 */
package com.quararex.ttcontact.group;

import android.view.View;
import android.widget.TextView;

final class GroupItemHolder {
	View container;
	TextView text;
	View image;
}
