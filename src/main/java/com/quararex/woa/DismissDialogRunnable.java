package com.quararex.woa;

/** Dismisses the SDK's progress dialog if it is showing; runs on the main looper. */
final class DismissDialogRunnable implements Runnable {

	@Override
	public final void run() {
		if (AppState.progressDialog != null && AppState.progressDialog.isShowing()) {
			AppState.progressDialog.dismiss();
		}
		AppState.progressDialog = null;
	}
}
