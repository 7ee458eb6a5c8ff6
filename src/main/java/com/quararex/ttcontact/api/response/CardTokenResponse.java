/*
 * On result 0 reads card id, version and chat token from the data object. card_version and card_id
 * are required and throw JSONException if absent, while xmpp_token falls back to an empty string.
 */
package com.quararex.ttcontact.api.response;

import org.json.JSONException;
import org.json.JSONObject;

public final class CardTokenResponse extends BaseResponse {
	public String cardId;
	public String xmppToken;
	private int cardVersion;

	@Override
	public final void parse(String jsonString) throws JSONException {
		JSONObject json = new JSONObject(jsonString);
		result = json.getInt("result");
		if (result == 0) {
			JSONObject data = json.getJSONObject("data");
			cardVersion = data.getInt("card_version");
			cardId = data.getString("card_id");
			xmppToken = data.optString("xmpp_token");
		}
	}

}
