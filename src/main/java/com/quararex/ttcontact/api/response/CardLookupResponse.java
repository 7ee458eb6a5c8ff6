/*
 * Parses a card lookup reply: on result 0 each data entry becomes a CardInfo added to cards, and
 * the entry's own result code is indexed by card id in resultsByCardId.
 */
package com.quararex.ttcontact.api.response;

import com.quararex.ttcontact.AppLog;
import com.quararex.ttcontact.data.CardInfo;
import java.util.ArrayList;
import java.util.HashMap;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CardLookupResponse extends BaseResponse {
	public final ArrayList cards = new ArrayList();
	public HashMap resultsByCardId;

	@Override
	public final void parse(String jsonString) throws JSONException {
		JSONObject json = new JSONObject(jsonString);
		result = json.getInt("result");
		if (result == 0) {
			// resultsByCardId stays null unless result is 0, while cards is always a list.
			resultsByCardId = new HashMap();
			JSONArray array = json.getJSONArray("data");
			int size = array.length();
			ArrayList cards = this.cards;
			for (int i = 0; i < size; i++) {
				JSONObject object = array.getJSONObject(i);
				CardInfo info = CardInfo.fromJson(object);
				// This local result shadows the field, so the reply's overall result is unchanged;
				// entries without the key map to -1, and a repeated card id keeps the last code.
				int result = object.optInt("result", -1);
				if (info.cardId != null) {
					resultsByCardId.put(info.cardId, result);
				}
				AppLog.error(info.street + "" + info.latitude);
				cards.add(info);
			}
		}
	}

}
