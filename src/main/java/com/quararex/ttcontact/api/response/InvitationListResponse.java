/*
 * Parses an invitation list reply: on result 0 each entry with invitation_type 2 becomes an
 * Invitation carrying the inviter's details, and other entries are dropped with a log line. A
 * nonzero result instead stores error_message through setError.
 */
package com.quararex.ttcontact.api.response;

import com.quararex.ttcontact.AppLog;
import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class InvitationListResponse extends BaseResponse {
	public ArrayList invitations = new ArrayList();

	@Override
	public final void parse(String jsonString) throws JSONException {
		JSONObject json = new JSONObject(jsonString);
		result = json.getInt("result");
		if (result == 0) {
			JSONArray array = json.getJSONArray("data");
			int size = array.length();
			AppLog.debug("size is " + size);
			for (int i = 0; i < size; i++) {
				JSONObject object = array.getJSONObject(i);
				Invitation invitation = new Invitation();
				// getString and getInt throw JSONException for any missing field, so one
				// incomplete type 2 entry aborts the parse, leaving earlier invitations in the
				// list.
				invitation.invitationId = object.getString("invitation_id");
				invitation.invitationType = object.getInt("invitation_type");
				// only invitations of type 2 are kept
				switch (invitation.invitationType) {
				case 2:
					invitation.invitationCardId = object
							.getString("invitation_card_id");
					invitation.invitationTime = object
							.getLong("invitation_time");
					invitation.cardId = object.getString("card_id");
					invitation.displayName = object.getString("display_name");
					invitation.portraitId = object.getString("portrait_id");
					JSONObject inviteBy = object.getJSONObject("invitation_by");
					invitation.inviterCardId = inviteBy.getString("card_id");
					invitation.inviterDisplayName = inviteBy
							.getString("display_name");
					// portraitUrl receives the inviter's portrait_id value.
					invitation.portraitUrl = inviteBy.getString("portrait_id");
					break;

				default:
					// Setting invitation to null marks the entry to be skipped by the check below.
					invitation = null;
					break;
				}
				if (invitation == null) {
					AppLog.warn("invitation is null");
					continue;
				} else {
					AppLog.warn("invitation is not null");
				}

				invitations.add(invitation);
			}
			// Logs the kept count; for example, 3 entries of which one has type 2 log size 1.
			AppLog.debug("size is " + invitations.size());
		} else {
			String errorMessage = json.optString("error_message");
			setError(result, errorMessage);
		}
	}

}
