package com.quararex.ttcontact.api.response;

import org.json.JSONException;
import org.json.JSONObject;

public final class VersionResponse extends BaseResponse {
	public int version = -1;
	public String detail = "";

	@Override
	public final void parse(String jsonString) throws JSONException {
		JSONObject json = new JSONObject(jsonString);
		result = json.getInt("result");
		// only result 20001 carries version data
		if(result != 20001){
			return;
		}
		
		JSONObject data = json.getJSONObject("data");
		version = data.getInt("version");
		detail = data.getString("detail");
	}
	
	/**
	 * Result 20001 (a newer version) is a success as well as 0 (none).
	 */
	@Override
	public final boolean isSuccess() {
		return result == 0 || result == 20001;
	}

	/**
	 * False whenever parse did not reach a result-20001 payload.
	 */
	public final boolean hasVersion() {
		return version != -1;
	}
}
