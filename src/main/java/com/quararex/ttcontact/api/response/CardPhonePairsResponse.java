/*
 * On result 0, turns each data entry's card_id and phone_number into a RecommendItem in
 * cardPhonePairs; on other results the list stays null and no error message is stored.
 */
package com.quararex.ttcontact.api.response;

import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CardPhonePairsResponse extends BaseResponse {
	public ArrayList cardPhonePairs;

	@Override
	public final void parse(String jsonString) throws JSONException {
		JSONObject json = new JSONObject(jsonString);
		result = json.getInt("result");
		if (result == 0) {
			cardPhonePairs = new ArrayList();
			JSONArray array = json.getJSONArray("data");
			int size = array.length();

			for (int i = 0; i < size; i++) {
				JSONObject object = array.getJSONObject(i);
				// Missing keys give empty strings rather than failing, so an entry is added either
				// way.
				String cardId = object.optString("card_id");
				String phoneNumber = object.optString("phone_number");
				cardPhonePairs.add(new RecommendItem(cardId, phoneNumber));
			}
		}
	}

}
