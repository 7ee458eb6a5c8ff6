/*
 * Rebuilds ContactEntity.TypeValue entries from a Parcel and creates typed arrays of them for
 * readList.
 */
package com.quararex.ttcontact.data;

import android.os.Parcel;
import android.os.Parcelable;

final class TypeValueCreator
  implements Parcelable.Creator
{
  public final Object createFromParcel(Parcel source)
  {
    return new ContactEntity.TypeValue(source);
  }
  
  public final Object[] newArray(int size)
  {
    return new ContactEntity.TypeValue[size];
  }
}
