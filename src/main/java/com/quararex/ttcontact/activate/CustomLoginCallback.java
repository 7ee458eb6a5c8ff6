package com.quararex.ttcontact.activate;

import com.quararex.ttcontact.AppLog;
import com.quararex.woa.openapi.callback.StatusCallbackEx;

/**
 * Status callback for the custom mobile login. It stores the returned uuid in the static
 * PhoneInputFragment.uuid and logs the status, message and whether session data arrived, at error
 * level.
 */
final class CustomLoginCallback implements StatusCallbackEx {
	
	private VerifyCodeFragment fragment;
	
	CustomLoginCallback(VerifyCodeFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void onStatus(int status, String message, String uuid, String data) {
		// The uuid is stored for every status, so a null uuid also overwrites the earlier value.
		PhoneInputFragment.uuid = uuid;
		AppLog.error("From custom mobile login Callback ");
		AppLog.error("code is " + status);
		AppLog.error("message is " + message);
		AppLog.error("uuid is " + uuid);
		AppLog.error("sessionId received: " + (data != null));
	}

}
