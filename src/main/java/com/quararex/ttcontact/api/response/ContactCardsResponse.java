/*
 * Parses a contact cards reply into ContactCard objects appended to cards, only when result is 0.
 * Other results leave the list empty and store no error message.
 */
package com.quararex.ttcontact.api.response;

import com.quararex.ttcontact.data.ContactCard;
import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ContactCardsResponse extends BaseResponse {
	public ArrayList cards = new ArrayList();

	@Override
	public final void parse(String jsonString) throws JSONException {
		JSONObject json = new JSONObject(jsonString);
		result = json.getInt("result");
		if (result == 0) {
			JSONArray array = json.getJSONArray("data");
			int size = array.length();
			for (int i = 0; i < size; i++) {
				// getJSONObject throws JSONException for a non-object entry, aborting the parse
				// with the cards read so far already in the list.
				JSONObject object = array.getJSONObject(i);
				ContactCard card = new ContactCard();
				card.cardId = object.optString("card_id");
				// Missing numeric fields read as 0 and missing strings as empty.
				card.relatedField = object.optInt("related_field");
				card.displayName = object.optString("display_name");
				card.status = object.optInt("status");
				card.signature = object.optString("signature");
				card.portraitId = object.optString("portrait_id");
				card.location = object.optString("location");
				card.school = object.optString("school");
				card.work = object.optString("work");
				cards.add(card);
			}
		}
	}

}
