package com.quararex.ttcontact.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Generic type, label and value entry used for phones, emails, URLs, dates and relations.
 */
public class ContactEntity$TypeValue
  implements Parcelable, Comparable
{
  public static final Parcelable.Creator CREATOR = new TypeValueCreator();
  public String label;
  public int type;
  public String value;
  
  /**
   * Nulls become empty strings, so equals and compareTo can dereference value.
   */
  public ContactEntity$TypeValue(int type, String label, String value)
  {
    this.type = type;
    this.label = (label == null ? "" : label);
    this.value = (value == null ? "" : value);
  }
  
  ContactEntity$TypeValue(Parcel in)
  {
    this.type = in.readInt();
    this.label = in.readString();
    this.value = in.readString();
  }
  
  public static ContactEntity$TypeValue create(int type, String label, String value)
  {
    return new ContactEntity$TypeValue(type, label, value);
  }
  
  public int compareTo(Object another)
  {
    ContactEntity$TypeValue tv = (ContactEntity$TypeValue)another;
    // Orders by type, then value. A null value sorts first.
    return this.type != tv.type ? this.type - tv.type : this.value == null ? -1 : this.value.compareTo(tv.value);
  }
  
  public int describeContents()
  {
    return 0;
  }
  
  /**
   * Equality uses type and value only; the label does not count.
   */
  public boolean equals(Object obj)
  {
    return (obj instanceof ContactEntity$TypeValue) && (this.type == ((ContactEntity$TypeValue)obj).type) && (this.value.equals(((ContactEntity$TypeValue)obj).value));
  }
  
  public void writeToParcel(Parcel dest, int flags)
  {
    dest.writeInt(this.type);
    dest.writeString(this.label);
    dest.writeString(this.value);
  }
}
