/*
 * Reads friend_card and renewal_card integers from data. A failing result is recorded with
 * setError, but a non-null data object is still read; on success a missing data object or either
 * field throws JSONException.
 */
package com.quararex.ttcontact.api.response;

import org.json.JSONException;
import org.json.JSONObject;

public final class FriendRenewalResponse extends BaseResponse {
	public int friendCard;
	public int renewalCard;

	@Override
	public final void parse(String jsonString) throws JSONException {
		JSONObject json = new JSONObject(jsonString);
		result = json.getInt("result");
		// Error is recorded; parsing continues only if the failed response still carries data.
		if (result != 0) {
			String errorMessage = json.optString("error_message");
			setError(result, errorMessage);
			if (json.isNull("data")) {
				return;
			}
		}

		JSONObject data = json.getJSONObject("data");
		friendCard = data.getInt("friend_card");
		renewalCard = data.getInt("renewal_card");
	}
}
