/*
 * Parses a login reply where result 0 and RESULT_TT_LOGIN_WITH_BIND_CARD both count as success and
 * carry user data. Only the latter also requires card_id and xmpp_token, which needsCardBinding
 * reports. Other results store error_message through setError.
 */
package com.quararex.ttcontact.api.response;

import org.json.JSONException;
import org.json.JSONObject;

public final class LoginResponse extends BaseResponse {
	public static final int RESULT_TT_LOGIN_WITH_BIND_CARD = 20002;

	public String userId;
	public String cardId;
	public String phoneNumber;
	public int contactsCount;
	public String token;
	public String xmppToken;
	/**
	 * Stays -1 unless the data object has a resultCode key.
	 */
	public int serverCode = -1;

	@Override
	public final void parse(String jsonString) throws JSONException {
		JSONObject json = new JSONObject(jsonString);
		result = json.getInt("result");
		if (result == 0
				|| result == RESULT_TT_LOGIN_WITH_BIND_CARD) {
			JSONObject data = json.getJSONObject("data");
			userId = data.getString("user_id");
			phoneNumber = data.getString("phone_number");
			contactsCount = data.optInt("contacts_count");
			serverCode = data.optInt("resultCode", -1);
			token = data.optString("token");
			// On the binding code a missing card_id or xmpp_token throws JSONException after the
			// other fields are already set.
			if (result == RESULT_TT_LOGIN_WITH_BIND_CARD) {
				cardId = data.getString("card_id");
				xmppToken = data.getString("xmpp_token");
			}
		} else {
			String errorMessage = json.optString("error_message");
			setError(result, errorMessage);
		}
	}

	@Override
	public final boolean isSuccess() {
		return result == RESULT_TT_LOGIN_WITH_BIND_CARD || result == 0;
	}

	public final boolean needsCardBinding() {
		return result == RESULT_TT_LOGIN_WITH_BIND_CARD;
	}
}
