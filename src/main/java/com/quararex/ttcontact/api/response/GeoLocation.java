/*
 * Location of a card, filled from a reply's geo object by CardVersionListResponse.
 */
package com.quararex.ttcontact.api.response;

public final class GeoLocation {
	public float latitude;
	public float longitude;
	public String region;
	public String city;
	public String street;
}
