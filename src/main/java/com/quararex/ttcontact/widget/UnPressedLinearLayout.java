package com.quararex.ttcontact.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A linear layout that ignores pressed state changes
 */
public class UnPressedLinearLayout extends LinearLayout {

	public UnPressedLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Left empty on purpose so a pressed parent or child never shows this layout as pressed.
	 */
	@Override
	public void setPressed(boolean pressed) {
	}
}
