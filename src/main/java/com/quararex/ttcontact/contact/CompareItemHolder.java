package com.quararex.ttcontact.contact;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds references to the child views of one compare row. It has no behaviour of its own; other
 * code sets and reads its fields.
 */
final class CompareItemHolder {
	TextView labelView;
	ImageView iconView;
	ImageView photoView;
	TextView nameView;
	TextView valueView;
	TextView extraView;
	View divider;
}
