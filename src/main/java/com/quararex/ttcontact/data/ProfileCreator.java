/*
 * Rebuilds ContactEntity.Profile from a Parcel for readParcelable and creates typed arrays of it.
 */
package com.quararex.ttcontact.data;

import android.os.Parcel;
import android.os.Parcelable;

final class ProfileCreator
  implements Parcelable.Creator
{
  public final Object createFromParcel(Parcel source)
  {
    return new ContactEntity.Profile(source);
  }
  
  public final Object[] newArray(int size)
  {
    return new ContactEntity.Profile[size];
  }
}
