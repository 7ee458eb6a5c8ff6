/*
 * Holds a contact row's views plus a reusable 128-char buffer for copying cursor strings into.
 */
package com.quararex.ttcontact.dialer;

import android.database.CharArrayBuffer;
import android.widget.ImageView;
import android.widget.TextView;

final class ContactItemHolder {

	ImageView portrait;
	TextView displayName;
	TextView number;
	CharArrayBuffer buffer = new CharArrayBuffer(128);
}
