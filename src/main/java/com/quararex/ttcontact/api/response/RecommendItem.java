package com.quararex.ttcontact.api.response;

/**
 * A card id with its phone number, from CardPhonePairsResponse.
 */
public final class RecommendItem {
	public final String cardId;
	public final String phoneNumber;

	public RecommendItem(String cardId, String phoneNumber) {
		this.cardId = cardId;
		this.phoneNumber = phoneNumber;
	}
}
