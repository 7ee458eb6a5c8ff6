/*
 * Activation step for VerifyCodeFragment. With a login token, runInBackground loads user info,
 * restores the card and the missing contacts when the response needs card binding, stores the
 * contact count, and reports the result to OpenApi. onPostTarget acts only while the hosting
 * ActiveActivity is alive. It hides the progress dialog and toasts success, with the recovered
 * count, or failure. On success it closes the activity and, depending on its next-step value, may
 * open card creation or the guide.
 */
package com.quararex.ttcontact.activate;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.widget.Toast;

import com.quararex.ttcontact.GuideActivity;
import com.quararex.ttcontact.R;
import com.quararex.ttcontact.api.response.LoginResponse;
import com.quararex.ttcontact.flick.CreateCardActivity;
import com.quararex.ttcontact.utils.WeakAsyncTask;
import com.quararex.woa.openapi.OpenApi;

final class ActivateTask extends WeakAsyncTask<String> {
	/**
	 * Set when the server already has a card for this user; it later decides whether
	 * CreateCardActivity is skipped.
	 */
	private boolean cardRecovered = false;
	private int recoveredCount;
	/**
	 * Captured in the constructor, so the preference writes and OpenApi feedback in the background
	 * do not need the fragment to stay attached.
	 */
	private final Context appContext;

	public ActivateTask(VerifyCodeFragment fragment) {
		super(fragment);
		appContext = fragment.getActivity().getApplicationContext();
	}

	@Override
	protected final Object runInBackground(Object target, Object... params) {
		VerifyCodeFragment fragment = (VerifyCodeFragment) target;
		// One-element array; a null token skips all server calls and yields false.
		final String token = ((String[]) params)[0];
		Boolean isSuccess = false;
		if (token != null) {
			final LoginResponse data = fragment.manager.loadUserInfo(token);

			// Card binding means an existing card: its file is saved, missing contacts are
			// imported, and both fields are set for onPostTarget.
			if (data.needsCardBinding()) {
				fragment.manager.saveCardFile(data.cardId);
				recoveredCount = fragment.manager.syncContacts(data.cardId);
				cardRecovered = true;
			}

			final SharedPreferences.Editor editor = (appContext.getSharedPreferences("tt_settings", Context.MODE_PRIVATE)).edit();
			editor.putInt("contacts_count", data.contactsCount);
			editor.commit();

			if (!TextUtils.isEmpty(data.token) && "0".equals(data.serverCode)) {

			}

			// Reported for every response, success or not.
			OpenApi.onLoginFeedback(appContext, data.serverCode, data.token);

			isSuccess = data.isSuccess();
		}
		return isSuccess;
	}

	@Override
	protected final void onPostTarget(Object target, Object result) {
		VerifyCodeFragment fragment = (VerifyCodeFragment) target;
		Boolean isSuccess = (Boolean) result;
		ActiveActivity activity = (ActiveActivity) fragment.getActivity();
		// getActivity() is null once the fragment is detached, and a finishing activity is also
		// skipped, so no UI is touched after teardown.
		if (activity != null && !activity.isFinishing()) {
			fragment.dismissProgressDialog();
			if (isSuccess) {
				if (recoveredCount != 0) {
					Toast.makeText(activity, String.format(fragment.getString(R.string.regist_success_and_recovery), recoveredCount),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(activity, R.string.regist_success, Toast.LENGTH_SHORT).show();
				}
				activity.finish();
				// A nextStep of 1 opens CreateCardActivity only when no card was recovered. A
				// value of 2 opens GuideActivity. Any other value, including the default 0, only
				// closes the activity.
				if (activity.getNextStep() == 1) {
					if (cardRecovered) {
						activity.finish();
					} else {
						activity.startActivity(new Intent(activity, CreateCardActivity.class));
					}
				} else if (activity.getNextStep() == 2) {
					activity.startActivity(new Intent(activity, GuideActivity.class));
				}
			} else {
				Toast.makeText(activity, R.string.regist_failed, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
