/*
 * Sends the theme selected in CardThemeActivity to the server in the background while dialog 0 is
 * shown. A successful call also runs saveCardSummary on the background thread, and the activity
 * then returns RESULT_OK and finishes. A failure dismisses the dialog when saving is set and shows
 * a toast, leaving the activity open.
 */
package com.quararex.ttcontact.flick;

import android.app.Activity;
import android.widget.Toast;

import com.quararex.ttcontact.R;
import com.quararex.ttcontact.api.ResponseChecks;
import com.quararex.ttcontact.api.TtContactApi;
import com.quararex.ttcontact.api.response.BaseResponse;
import com.quararex.ttcontact.utils.WeakAsyncTask;

final class SaveThemeTask extends WeakAsyncTask {
	public SaveThemeTask(CardThemeActivity surveyActivity) {
		super(surveyActivity);
	}
	
	@Override
	protected final Object runInBackground(Object target, Object... args) {
		CardThemeActivity activity = (CardThemeActivity) target;
		BaseResponse resp = (new TtContactApi(activity.getApplication())).setTheme(
				activity.getSelectedThemeKey());
		boolean ret = ResponseChecks.isSuccess(resp);
		if (ret) {
			activity.saveCardSummary();
		}
		return ret;
	}

	@Override
	protected final void onPreTarget(Object target) {
		CardThemeActivity activity = (CardThemeActivity) target;
		activity.showDialog(0);
	}
	
	@Override
	protected final void onPostTarget(Object target, Object resultRaw) {
		CardThemeActivity activity = (CardThemeActivity) target;
		// The unboxing relies on runInBackground returning a Boolean, which it does on every path
		// here.
		boolean result = (Boolean) resultRaw;
		if (result) {
			activity.setResult(Activity.RESULT_OK);
			activity.finish();
		}
		else {
			if (activity.saving) {
				activity.dismissDialog(0);
			}
			Toast.makeText(activity, R.string.save_theme_failed, Toast.LENGTH_SHORT).show();
		}
	}
}
