package com.quararex.recommend.common.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

/**
 * Toasts and the SDK's yes/no dialogs.
 */
public class DialogBuilder {
	private final Context context;
	private String neutralText;

	public DialogBuilder(Context context) {
		this.context = context;
	}

	public static void showMessage(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	public void setNeutralText(String text) {
		neutralText = text;
	}

	/** "确定" and "取消", plus the neutral button when its text is set. */
	public void showDialog(String title, String message, DialogInterface.OnClickListener positive,
			DialogInterface.OnClickListener negative, DialogInterface.OnClickListener neutral) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton("确定", positive);
		builder.setNegativeButton("取消", negative);
		if (neutralText != null)
			builder.setNeutralButton(neutralText, neutral);
		builder.show();
	}

	public void showConfirmDialog(String title, String message, DialogInterface.OnClickListener positive) {
		showDialog(title, message, positive, null, null);
	}
}
