package com.quararex.ttcontact.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds Address objects from a Parcel.
 */
final class AddressCreator
  implements Parcelable.Creator
{
  public final Object createFromParcel(Parcel source)
  {
    return new ContactEntity.Address(source);
  }
  
  public final Object[] newArray(int size)
  {
    return new ContactEntity.Address[size];
  }
}
