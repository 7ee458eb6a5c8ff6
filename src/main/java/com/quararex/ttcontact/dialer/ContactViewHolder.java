/*
 * Holds a contact row's views and two reusable 128-char buffers, one for the name and one for its
 * pinyin, used when copying cursor strings.
 */
package com.quararex.ttcontact.dialer;

import android.database.CharArrayBuffer;
import android.widget.ImageView;
import android.widget.TextView;

final class ContactViewHolder {

	CharArrayBuffer nameBuffer = new CharArrayBuffer(128);
	CharArrayBuffer pinyinBuffer = new CharArrayBuffer(128);
	ImageView portrait;
	TextView displayName;
	TextView number;
	TextView pinyin;
	TextView label;
}
