/*
 * Requests a guid and key from the host in slot 0, sending the stored IMSI, the SMSP value and the
 * operation type. On resultCode 0 it saves the account plus any ssn, SMS login status, phone and
 * server time offset, then returns the account or null.
 */
package com.quararex.woa;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public final class GuidFetcher {

	/**
	 * Requests a guid and key from the server and stores the returned data.
	 * 
	 * @return the account, or null if none was obtained
	 */
	public static AccountInfo fetchGuid(Context context, String optType) {
		String imsi = AccountStorage.getImsi(context);
		String smsp = LoginRequester.getSmsp(context);
		// The host is read once, so both attempts go to the same host even if slot 0 changes
		// meanwhile.
		String host = ServerConfig.DEFAULT_HOSTS[0];

		StringBuilder paramBuilder = new StringBuilder("");
		// With no IMSI the parameter string stays empty, and smsp and optType are not sent either.
		if (imsi != null) {
			paramBuilder.append("ismi=").append(imsi).append("&smsp=").append(
					smsp).append("&optype=").append(optType);
		}
		String param = paramBuilder.toString();

		// at most two attempts
		for (int i = 0; i < 2; i++) {
			SdkResult result = RequestHelper.doRequest(context, host,
					"/woa/accquirguid/guid.shtm", param,
					HttpRequester.charset);

			if (result.isSuccess() == false) {
				continue;
			}

			String response = result.getResponse();

			if (response == null || response.length() <= 0) {
				continue;
			}

			try {
				JSONObject rootJson = new JSONObject(response);
				// A missing resultCode reads as -999 and counts as a failed attempt.
				int resultCode = rootJson.optInt("resultCode", -999);
				if (resultCode == 0) {

					AccountInfo account = null;

					String guid = rootJson.optString("guid");
					String key = rootJson.optString("key");
					// If guid or key is missing, account stays null, yet the fields below are
					// still saved and null is returned without another attempt.
					if (!StringUtils.isEmpty(guid)
							&& !StringUtils.isBlank(key)) {
						account = new AccountInfo(guid, key);
						AccountStorage.saveAccount(context, account);
					}

					String ssn = rootJson.optString("ssn");

					String ssnList = rootJson.optString("ssnlist");

					if (!StringUtils.isEmpty(ssn)) {
						AccountStorage.saveSsn(context, ssn, ssnList);
					}

					String smsLoginStatus = rootJson
							.optString("smsLoginStatus");
					if (!StringUtils.isEmpty(smsLoginStatus)) {
						AccountStorage.setSmsLoginStatus(context,
								smsLoginStatus);
					}

					long guidTime = rootJson.optLong("guidtime", -1);
					if (guidTime > 0) {
						LoginReport.setTimeOffset(guidTime);
					}

					String phone = rootJson.optString("phone");
					if (!StringUtils.isEmpty(phone)) {
						AccountStorage.savePhone(context, phone);
					}

					return account;
				}
			} catch (JSONException e) {
				Logger.logErrorWithThrowable("GuidService", "\u83b7\u53d6guid\u51fa\u9519: ",
						e);
				RequestHelper.getNetworkErrorCode(context);
			}
		}
		return null;
	}
}
