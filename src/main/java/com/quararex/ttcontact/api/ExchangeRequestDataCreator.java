/*
 * Parcelable creator that rebuilds ExchangeRequestData from a Parcel and allocates typed arrays of
 * it, for ExchangeRequestData.CREATOR.
 */
package com.quararex.ttcontact.api;

import android.os.Parcel;
import android.os.Parcelable;

final class ExchangeRequestDataCreator implements Parcelable.Creator {
	
    ExchangeRequestDataCreator() {
    	
    }
    
    @Override
    public final Object createFromParcel(Parcel parcel) {
    	return new ExchangeRequestData(parcel);
    }
    
    @Override
    public final Object[] newArray(int i) {
    	return new ExchangeRequestData[i];
    }
   
}
