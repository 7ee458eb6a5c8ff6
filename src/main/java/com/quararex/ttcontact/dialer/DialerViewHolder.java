/*
 * Caches one dialer result row's portrait, name, pinyin and number views.
 */
package com.quararex.ttcontact.dialer;

import android.widget.ImageView;
import android.widget.TextView;

final class DialerViewHolder {

	public ImageView portrait;
	public TextView number;
	public TextView displayName;
	public TextView pinyin;
}
