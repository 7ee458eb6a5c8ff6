/*
 * Rebuilds ContactEntity objects from a Parcel and creates typed arrays of them for the Parcelable
 * framework.
 */
package com.quararex.ttcontact.data;

import android.os.Parcel;
import android.os.Parcelable;

final class ContactEntityCreator
  implements Parcelable.Creator
{
  public final Object createFromParcel(Parcel source)
  {
    return new ContactEntity(source);
  }
  
  public final Object[] newArray(int size)
  {
    return new ContactEntity[size];
  }
}
