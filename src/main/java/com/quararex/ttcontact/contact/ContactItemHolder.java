package com.quararex.ttcontact.contact;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Holds the child views of one contact list item, including its content layout, button and
 * dividers. It has no behaviour of its own.
 */
final class ContactItemHolder {
	LinearLayout contentLayout;
	ImageView icon;
	TextView title;
	TextView subtitle;
	Button button;
	View topDivider;
	View bottomDivider;
	View spacer;
}
