package com.quararex.ttcontact.api.response;

/**
 * One pending invitation from InvitationListResponse: the card offered (cardId, displayName,
 * portraitId) and who sent it (inviter*, portraitUrl is the inviter's portrait URL).
 */
public final class Invitation {
	public String invitationId;
	public int invitationType;
	public String invitationCardId;
	public long invitationTime;
	public String cardId;
	public String displayName;
	public String portraitId;
	public String inviterCardId;
	public String inviterDisplayName;
	public String portraitUrl;
}
