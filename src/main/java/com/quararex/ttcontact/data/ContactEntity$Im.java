package com.quararex.ttcontact.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Instant-messaging account entry. Ordering and equality use protocol and account.
 */
public class ContactEntity$Im
  implements Parcelable, Comparable
{
  public static final Parcelable.Creator CREATOR = new ImCreator();
  public String account;
  public String host;
  public String label;
  public int protocol;
  public int type;
  
  private ContactEntity$Im(int type, String label, int protocol, String host, String account)
  {
    this.protocol = protocol;
    this.type = type;
    this.label = (label == null ? "" : label);
    this.host = (host == null ? "" : host);
    this.account = (account == null ? "" : account);
  }
  
  /**
   * Protocol is not parcelled, so it is 0 after unparcelling and comparisons then use account
   * alone.
   */
  ContactEntity$Im(Parcel in)
  {
    this.type = in.readInt();
    this.label = in.readString();
    this.host = in.readString();
    this.account = in.readString();
  }
  
  private int compareIm(ContactEntity$Im another)
  {
    // Sorts by protocol difference, then by account text.
    return this.protocol != another.protocol ? this.protocol - another.protocol : this.account.compareTo(another.account);
  }
  
  public static ContactEntity$Im create(int type, String label, int protocol, String host, String account)
  {
    return new ContactEntity$Im(type, label, protocol, host, account);
  }
  
  public int compareTo(Object another)
  {
    return compareIm((ContactEntity$Im)another);
  }
  
  public int describeContents()
  {
    return 0;
  }
  
  /**
   * Equal when protocol and account match; type, label and host are ignored.
   */
  public boolean equals(Object obj)
  {
    return ((obj instanceof ContactEntity$Im)) && (compareIm((ContactEntity$Im)obj) == 0);
  }
  
  public void writeToParcel(Parcel dest, int flags)
  {
    dest.writeInt(this.type);
    dest.writeString(this.label);
    dest.writeString(this.host);
    dest.writeString(this.account);
  }
}
