/*
 * Rebuilds ContactEntity.Organization entries from a Parcel and creates typed arrays of them, as
 * readList needs for the organizations list.
 */
package com.quararex.ttcontact.data;

import android.os.Parcel;
import android.os.Parcelable;

final class OrganizationCreator
  implements Parcelable.Creator
{
  public final Object createFromParcel(Parcel source)
  {
    return new ContactEntity.Organization(source);
  }
  
  public final Object[] newArray(int size)
  {
    return new ContactEntity.Organization[size];
  }
}
