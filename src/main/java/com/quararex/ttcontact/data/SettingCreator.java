package com.quararex.ttcontact.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds Setting objects from a Parcel.
 */
final class SettingCreator
  implements Parcelable.Creator
{
  public final Object createFromParcel(Parcel source)
  {
    return new ContactEntity.Setting(source);
  }
  
  public final Object[] newArray(int size)
  {
    return new ContactEntity.Setting[size];
  }
}
