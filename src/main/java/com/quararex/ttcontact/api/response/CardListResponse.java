/*
 * Parses a card list reply into CardInfo objects. A nonzero result is stored through setError, but
 * when the reply still carries a non-null data array the cards are read anyway. So cards can be
 * filled on failure, and it stays null only when nothing was parsed.
 */
package com.quararex.ttcontact.api.response;

import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CardListResponse extends BaseResponse {
	public ArrayList cards;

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

		// On result 0 a missing data key makes getJSONArray throw JSONException.
		JSONArray array = json.getJSONArray("data");
		cards = new ArrayList();
		int size = array.length();
		for (int i = 0; i < size; i++) {
			JSONObject object = array.getJSONObject(i);
			CardInfo info = new CardInfo();
			info.cardId = object.optString("card_id");
			info.status = object.optInt("status");
			info.displayName = object.optString("display_name");
			info.signature = object.optString("signature");
			info.portraitId = object.optString("portrait_id");
			info.addSource = object.optInt("add_source");
			info.addTime = object.optLong("add_time");
			info.addLocation = object.optString("add_location");
			// Only the exact string "1" marks a card banned; a missing key gives an empty string
			// and so false.
			info.banned = "1".equals(object.optString("be_banned"));
			cards.add(info);
		}
	}

}
