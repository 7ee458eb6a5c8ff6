/*
 * Parses a card version list reply: on result 0 every data entry becomes a CardProfile with a
 * nested GeoLocation and theme. Other results leave cards empty and record no error message.
 */
package com.quararex.ttcontact.api.response;

import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CardVersionListResponse extends BaseResponse {
	public ArrayList cards = new ArrayList();

	@Override
	public final void parse(String jsonString) throws JSONException {
		JSONObject json = new JSONObject(jsonString);
		result = json.getInt("result");
		if (result == 0) {
			JSONArray array = json.getJSONArray("data");
			int size = array.length();
			for (int i = 0; i < size; i++) {
				JSONObject object = array.getJSONObject(i);
				CardProfile info = new CardProfile();
				info.cardVersion = object.optInt("card_version");
				info.cardId = object.optString("card_id");
				info.status = object.optInt("status");
				info.signature = object.optString("signature");
				// A card without geo keeps an empty location.
				JSONObject geo = object.optJSONObject("geo");
				// geo is always non-null, so callers need not check it; with no geo object its
				// coordinates stay 0 and its strings null.
				info.geo = new GeoLocation();
				if (geo != null) {
				// A geo object lacking latitude gives NaN from optDouble, and the cast keeps it as
				// Float.NaN.
				info.geo.latitude = (float) geo.optDouble("latitude");
				info.geo.longitude = (float) geo.optDouble("longitude");
				info.geo.region = geo.optString("region");
				info.geo.city = geo.optString("city");
				info.geo.street = geo.optString("street");
				}
				JSONObject style = object.optJSONObject("style");
				// Without a style object theme stays null, unlike the other strings, which default
				// to empty.
				if (style != null) {
					info.theme = style.optString("theme_id");
				}
				info.portraitId = object.optString("portrait_id");
				cards.add(info);
			}
		}
	}
}
