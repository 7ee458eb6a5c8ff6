package com.quararex.woa;

import android.app.ProgressDialog;
import android.content.Context;

/** Shows the SDK's progress dialog (AppState.progressDialog); runs on the main looper. */
final class ShowDialogRunnable implements Runnable {
	private Context context;
	private String message;

	ShowDialogRunnable(Context context, String message) {
		this.context = context;
		this.message = message;
	}

	@Override
	public final void run() {
		if (AppState.progressDialog == null || !AppState.progressDialog.isShowing()) {
			AppState.progressDialog = ProgressDialog.show(context, null, message, true, false);
		} else {
			AppState.progressDialog.setMessage(message);
		}
	}
}
