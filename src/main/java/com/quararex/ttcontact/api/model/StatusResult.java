package com.quararex.ttcontact.api.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.quararex.ttcontact.api.response.BaseResponse;

/**
 * Reply of getContactStatus: data is a list of {id, state, number, profile{name, uid, info}}.
 */
public final class StatusResult extends BaseResponse {
	public ArrayList items = new ArrayList();

	@Override
	public final void parse(String jsonString) throws JSONException {
		JSONObject json = new JSONObject(jsonString);
		result = json.getInt("result");
		if (result != 0) {
			setError(result, json.optString("error_message"));
			return;
		}
		JSONArray array = json.getJSONArray("data");
		for (int i = 0; i < array.length(); i++) {
			JSONObject object = array.getJSONObject(i);
			StatusItem item = new StatusItem();
			item.id = object.getLong("id");
			item.state = object.getInt("state");
			item.number = object.getString("number");
			JSONObject profile = object.getJSONObject("profile");
			item.profile = new StatusItem.Profile();
			item.profile.name = profile.optString("name");
			item.profile.uid = profile.optString("uid");
			item.profile.info = profile.optString("info");
			items.add(item);
		}
	}
}
