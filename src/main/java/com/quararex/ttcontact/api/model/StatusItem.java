package com.quararex.ttcontact.api.model;

/**
 * The state of one phone contact whose number belongs to a user: id is the contact's id as sent,
 * profile that user's card.
 */
public final class StatusItem {
	public long id;
	public int state;
	public String number;
	public Profile profile;

	public static final class Profile {
		public String name;
		public String uid;
		public String info;
	}
}
