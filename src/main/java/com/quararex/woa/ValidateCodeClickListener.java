/*
 * A dialog button handler for the captcha input. If the trimmed entry is blank, it shows an alert
 * asking for the code, whose button is handled by DialogClickListener. Otherwise it logs the code
 * and starts a LoginTask with the owner's context, true, the trimmed code, and the owner's session
 * id and callback.
 */
package com.quararex.woa;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

final class ValidateCodeClickListener implements DialogInterface.OnClickListener {
	final CaptchaDialog owner;
	private EditText codeInput;

	ValidateCodeClickListener(CaptchaDialog owner, EditText codeInput) {
		this.owner = owner;
		this.codeInput = codeInput;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		final String inputed = codeInput.getText().toString().trim();
		if (StringUtils.isEmpty(inputed)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(owner.context);
			builder.setMessage("请输入验证码");
			builder.setPositiveButton("确定", new DialogClickListener(this));
			builder.show();
		} else {
			Logger.logInfo("MobileLoginUI", "提交验证码: " + inputed);
			(new LoginTask(owner.context, true, inputed, owner.sessionId, owner.callback)).execute();
		}
	}
}
