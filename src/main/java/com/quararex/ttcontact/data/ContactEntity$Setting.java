package com.quararex.ttcontact.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Per-contact settings; only the ringtone is parcelled.
 */
public class ContactEntity$Setting
  implements Parcelable
{
  public static final Parcelable.Creator CREATOR = new SettingCreator();
  private String ringtone;
  
  public ContactEntity$Setting() {}
  
  ContactEntity$Setting(Parcel in)
  {
    this.ringtone = in.readString();
  }
  
  public int describeContents()
  {
    return 0;
  }
  
  public void writeToParcel(Parcel dest, int flags)
  {
    dest.writeString(this.ringtone);
  }
}
