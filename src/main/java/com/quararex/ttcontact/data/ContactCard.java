package com.quararex.ttcontact.data;

/**
 * The card of a user in a nearby exchange, from ContactCardsResponse.
 */
public final class ContactCard {
	public String cardId;
	public int relatedField;
	public String displayName;
	public int status;
	public String signature;
	public String portraitId;
	public String location;
	public String school;
	public String work;
}
