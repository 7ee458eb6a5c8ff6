/*
 * Handles an activation result on the settings screen. On failure it reports the failure and
 * closes the progress dialog; on success it hands the token to an AccountRegisterTask.
 */
package com.quararex.ttcontact.settings;

import android.text.TextUtils;

import com.quararex.ttcontact.activate.ActivationCallback;

final class ActivationResultListener implements ActivationCallback {
	
	/** 设置Activity */
	private ContactSettingsActivity activity;
	
	/**
	 * 构造方法
	 * @param activity 设置Activity
	 */
	ActivationResultListener(final ContactSettingsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onActivation(final int result, final String token) {
		// A zero result that comes with a null or empty token is still treated as a failure.
		if (result != 0 || TextUtils.isEmpty(token)) {
			activity.onActivationFailed();
			activity.dismissProgressDialog();
		} else {
			new AccountRegisterTask(activity).execute(token);
		}
	}

}
