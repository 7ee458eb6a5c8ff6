/*
 * Plain holder for one card entry filled by CardListResponse; banned comes from a "be_banned"
 * string.
 */
package com.quararex.ttcontact.api.response;

public final class CardInfo {
	public String cardId;
	public int status;
	public String displayName;
	public String signature;
	public String portraitId;
	public int addSource;
	public long addTime;
	public String addLocation;
	public boolean banned;
}
