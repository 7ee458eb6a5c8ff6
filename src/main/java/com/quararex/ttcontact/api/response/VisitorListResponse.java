/*
 * Parses a visitor list reply into VisitorCard objects. A nonzero result is stored through
 * setError, and a non-null data array is still read. So visitors stays null only when no array was
 * parsed.
 */
package com.quararex.ttcontact.api.response;

import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class VisitorListResponse extends BaseResponse {
	public ArrayList visitors;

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
		visitors = new ArrayList();
		int size = array.length();
		for (int i = 0; i < size; i++) {
			JSONObject object = array.getJSONObject(i);
			VisitorCard info = new VisitorCard();
			info.cardId = object.optString("card_id");
			info.status = object.optInt("status");
			info.displayName = object.optString("display_name");
			info.signature = object.optString("signature");
			info.portraitId = object.optString("portrait_id");
			// optLong yields 0 for a missing visit_time.
			info.visitTime = object.optLong("visit_time");
			visitors.add(info);
		}
	}
}
