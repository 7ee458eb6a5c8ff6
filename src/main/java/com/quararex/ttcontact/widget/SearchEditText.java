/*
 * EditText whose right compound drawable, captured at construction, is shown only while the text
 * is empty. It offers key events to the hosting ContactSearchActivity before the IME sees them.
 */
package com.quararex.ttcontact.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

import com.quararex.ttcontact.contact.ContactSearchActivity;

/**
 * An edit text which shows its right drawable only while the text is empty
 */
public class SearchEditText extends EditText {
	private boolean hintShown = true;
	private Drawable searchIcon;

	public SearchEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Index 2 of the left, top, right, bottom array is the right drawable.
		searchIcon = getCompoundDrawables()[2];
	}

	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		// The context must be a ContactSearchActivity; when its handleBackKey returns true, the
		// key is consumed before the IME gets it.
		return ((ContactSearchActivity) getContext()).handleBackKey(keyCode) || super.onKeyPreIme(keyCode, event);
	}

	@Override
	public boolean onPreDraw() {
		boolean isEmpty = TextUtils.isEmpty(getText());
		// hintShown records the last applied state, so the drawables are only reset when emptiness
		// changes; returning false cancels this draw so the next pass draws with the new
		// drawables.
		if (hintShown != isEmpty) {
			hintShown = isEmpty;
			if (hintShown) {
				setCompoundDrawables(null, null, searchIcon, null);
			} else {
				setCompoundDrawables(null, null, null, null);
			}
			return false;
		}
		return super.onPreDraw();
	}

}
