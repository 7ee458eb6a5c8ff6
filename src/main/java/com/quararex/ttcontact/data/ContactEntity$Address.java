package com.quararex.ttcontact.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Postal address entry. Ordering and equality look only at type and city.
 */
public class ContactEntity$Address
  implements Parcelable, Comparable
{
  public static final Parcelable.Creator CREATOR = new AddressCreator();
  public String city;
  public String country;
  public String label;
  public String postcode;
  public String region;
  public String street;
  public int type;
  public long updateTime;
  
  /**
   * Nulls become empty strings so compareAddress can call compareTo on city without a null check.
   */
  private ContactEntity$Address(int type, String street, String city, String region, String postcode, String country, String label)
  {
    this.type = type;
    this.street = (street == null ? "" : street);
    this.city = (city == null ? "" : city);
    this.region = (region == null ? "" : region);
    this.postcode = (postcode == null ? "" : postcode);
    this.country = (country == null ? "" : country);
    this.label = (label == null ? "" : label);
  }
  
  public ContactEntity$Address() {}
  
  /**
   * Strings read here may be null if they were written as null.
   */
  ContactEntity$Address(Parcel in)
  {
    this.type = in.readInt();
    this.street = in.readString();
    this.city = in.readString();
    this.region = in.readString();
    this.postcode = in.readString();
    this.country = in.readString();
    this.label = in.readString();
    this.updateTime = in.readLong();
  }
  
  private int compareAddress(ContactEntity$Address another)
  {
    // Orders by type first, then city. The type difference is a plain subtraction; for example, 3
    // - 1 gives 2.
    return this.type != another.type ? this.type - another.type : this.city.compareTo(another.city);
  }
  
  public static ContactEntity$Address create(int type, String street, String city, String region, String postcode, String country, String label)
  {
    return new ContactEntity$Address(type, street, city, region, postcode, country, label);
  }
  
  public int compareTo(Object another)
  {
    return compareAddress((ContactEntity$Address)another);
  }
  
  public int describeContents()
  {
    return 0;
  }
  
  /**
   * Two addresses are equal when type and city match, even if street, postcode or label differ.
   * hashCode is not overridden.
   */
  public boolean equals(Object obj)
  {
    return ((obj instanceof ContactEntity$Address)) && (compareAddress((ContactEntity$Address)obj) == 0);
  }
  
  public final void setUpdateTime(long updateTime)
  {
    this.updateTime = updateTime;
  }
  
  public void writeToParcel(Parcel dest, int flags)
  {
    dest.writeInt(this.type);
    dest.writeString(this.street);
    dest.writeString(this.city);
    dest.writeString(this.region);
    dest.writeString(this.postcode);
    dest.writeString(this.country);
    dest.writeString(this.label);
    dest.writeLong(this.updateTime);
  }
}
