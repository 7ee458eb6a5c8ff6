/*
 * On result 0 takes invitation_id from data, throwing JSONException if either is missing; other
 * results leave invitationId null and store no message.
 */
package com.quararex.ttcontact.api.response;

import org.json.JSONException;
import org.json.JSONObject;

public final class InvitationIdResponse extends BaseResponse {
	public String invitationId;

	@Override
	public final void parse(String jsonString) throws JSONException {
		JSONObject json = new JSONObject(jsonString);
		result = json.getInt("result");
		if (result == 0) {
			JSONObject data = json.getJSONObject("data");
			invitationId = data.getString("invitation_id");
		}
	}

}
