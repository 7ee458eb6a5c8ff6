/*
 * Reads only the result code of a reply with no payload, and for nonzero codes stores
 * error_message, empty if absent, via setError.
 */
package com.quararex.ttcontact.api.response;

import org.json.JSONException;
import org.json.JSONObject;

public final class EmptyResponse extends BaseResponse {

	@Override
	public final void parse(String jsonString) throws JSONException {
		JSONObject json = new JSONObject(jsonString);
		result = json.getInt("result");
		if (result != 0) {
			String errorMessage = json.optString("error_message");
			setError(result, errorMessage);
		}
	}

}
