/*
 * A key handler for a captcha input: on key code 66 it clears non-blank text and moves focus to
 * the view with id 111 in the given table layout.
 */
package com.quararex.woa;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TableLayout;

final class EnterKeyListener2 implements View.OnKeyListener {
	private TableLayout layout;
	private EditText input;
	private CaptchaDialog owner;

	EnterKeyListener2(CaptchaDialog owner, EditText input, TableLayout layout) {
		this.owner = owner;
		this.input = input;
		this.layout = layout;
	}

	@Override
	public final boolean onKey(final View v, final int keyCode, final KeyEvent keyEvent) {
		// Every event with this key code is consumed, both down and up and even when the text is
		// blank. Any other key returns false and passes through.
		if (keyCode == 66) { // 回车键
			String val = input.getText().toString().trim();
			if (!StringUtils.isEmpty(val)) {
				input.setText("");
				layout.findViewById(111).requestFocus();
			}
			return true;
		}
		return false;
	}
}
