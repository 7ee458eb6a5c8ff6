/*
 * Holder for one card's versioned profile, filled by CardVersionListResponse, with geo and theme
 * nested.
 */
package com.quararex.ttcontact.api.response;

public final class CardProfile {
	public int cardVersion;
	public String cardId;
	public int status;
	public String signature;
	public GeoLocation geo;
	public String theme;
	public String portraitId;
}
