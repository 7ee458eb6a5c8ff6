/*
 * Plain holder for one editor row's image, edit field and label views, together with the editor
 * activity that owns the row.
 */
package com.quararex.ttcontact.flick;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

public final class CardEditViewHolder {

	public ImageView imageView;
	public EditText editText;
	public TextView label;
	private CardEditActivity activity;
	
	public CardEditViewHolder(CardEditActivity a) {
		this.activity = a;
	}	
}
