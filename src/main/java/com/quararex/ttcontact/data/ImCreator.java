package com.quararex.ttcontact.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds Im objects from a Parcel.
 */
final class ImCreator
  implements Parcelable.Creator
{
  public final Object createFromParcel(Parcel source)
  {
    return new ContactEntity.Im(source);
  }
  
  public final Object[] newArray(int size)
  {
    return new ContactEntity.Im[size];
  }
}
