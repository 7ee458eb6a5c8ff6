package com.quararex.ttcontact.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Optional profile details carried inside ContactEntity.
 */
public class ContactEntity$Profile
  implements Parcelable
{
  public static final Parcelable.Creator CREATOR = new ProfileCreator();
  public String nickname;
  public int gender;
  public int age;
  public float height;
  public float weight;
  public String hometown;
  public String workplace;
  public String motto;
  public boolean visible;
  public String avatarUrl;
  
  public ContactEntity$Profile() {}
  
  ContactEntity$Profile(Parcel in)
  {
    this.nickname = in.readString();
    this.gender = in.readInt();
    this.age = in.readInt();
    this.height = in.readFloat();
    this.weight = in.readFloat();
    this.hometown = in.readString();
    this.workplace = in.readString();
    this.motto = in.readString();
    // visible is written as a boxed Boolean with writeValue, so it must be read back the same way
    // with readValue.
    this.visible = ((Boolean)in.readValue(Boolean.class.getClassLoader())).booleanValue();
  }
  
  /**
   * Copies every field, including avatarUrl, which is not parcelled.
   */
  public final void copyFrom(ContactEntity$Profile profile)
  {
    this.nickname = profile.nickname;
    this.gender = profile.gender;
    this.age = profile.age;
    this.height = profile.height;
    this.weight = profile.weight;
    this.hometown = profile.hometown;
    this.workplace = profile.workplace;
    this.motto = profile.motto;
    this.visible = profile.visible;
    this.avatarUrl = profile.avatarUrl;
  }
  
  public int describeContents()
  {
    return 0;
  }
  
  /**
   * avatarUrl is not written, so it comes back null after a parcel round trip.
   */
  public void writeToParcel(Parcel dest, int flags)
  {
    dest.writeString(this.nickname);
    dest.writeInt(this.gender);
    dest.writeInt(this.age);
    dest.writeFloat(this.height);
    dest.writeFloat(this.weight);
    dest.writeString(this.hometown);
    dest.writeString(this.workplace);
    dest.writeString(this.motto);
    dest.writeValue(Boolean.valueOf(this.visible));
  }
}
