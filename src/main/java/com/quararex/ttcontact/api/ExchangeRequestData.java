/*
 * Holds one invitation exchange request, built from a JSON object or rebuilt from a Parcel.
 * writeToParcel and the Parcel constructor must handle fields in the same order, since a Parcel
 * carries no field names, so adding a field means changing both.
 */
package com.quararex.ttcontact.api;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class ExchangeRequestData implements Parcelable {
	
	public String invitationId;
	public String message;
	private String invitationCardId;
	public String cardId;
	private String displayName;
	private String status;
	private String portraitId;
	public int invitationType;
	private String note;
	private String themeId;
	
	public ExchangeRequestData() {}
	
	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are set.
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel parcel, int flag){
		parcel.writeString(this.invitationId);
		parcel.writeString(this.message);
		parcel.writeString(this.invitationCardId);
		parcel.writeString(this.cardId);
		parcel.writeString(this.displayName);
		parcel.writeString(this.status);
		parcel.writeString(this.portraitId);
		// The only int, written between portraitId and note; reading must match this position.
		parcel.writeInt(this.invitationType);
		parcel.writeString(this.note);
		parcel.writeString(this.themeId);
	}
	
	/**
	 * Rebuilds instances through the package-private Parcel constructor.
	 */
	public static final Parcelable.Creator CREATOR = new ExchangeRequestDataCreator();
    
	ExchangeRequestData(Parcel parcel) {
		this.invitationId = parcel.readString();
		this.message = parcel.readString();
		this.invitationCardId = parcel.readString();
		this.cardId = parcel.readString();
		this.displayName = parcel.readString();
		this.status = parcel.readString();
		this.portraitId = parcel.readString();
		this.invitationType = parcel.readInt();
		this.note = parcel.readString();
		this.themeId = parcel.readString();
	}
	
	/**
	 * Uses opt getters, so missing keys yield default values instead of throwing.
	 */
	public static ExchangeRequestData fromJson(JSONObject json) {
		ExchangeRequestData requestData = new ExchangeRequestData();
        requestData.invitationId = json.optString("invitation_id");
        requestData.invitationCardId = json.optString("invitation_card_id");
        requestData.message = json.optString("invitation_message");
        requestData.cardId = json.optString("card_id");
        requestData.displayName = json.optString("display_name");
        requestData.status = json.optString("status");
        requestData.portraitId = json.optString("portrait_id");
        requestData.invitationType = json.optInt("invitation_type");
        // note is never set from JSON and stays null; it only travels through the Parcel.
        requestData.themeId = json.optString("theme_id");
        return requestData;
	}
	
}
