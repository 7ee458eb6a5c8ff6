package com.quararex.ttcontact.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Contact record passed between components as a Parcelable. The parcel layout is positional, so
 * the constructor from Parcel and writeToParcel must read and write the same fields in the same
 * order.
 */
public class ContactEntity
  implements Parcelable
{
  public static final Parcelable.Creator CREATOR = new ContactEntityCreator();
  public final ArrayList addresses;
  public String anniversary;
  public String birthday;
  public String company;
  public String customRingtone;
  public final ArrayList dates;
  public String department;
  public final ArrayList emails;
  public final ArrayList imAccounts;
  public String lastContacted;
  public final ArrayList nicknames;
  public String note;
  public final ArrayList organizations;
  public String phoneticName;
  public final ArrayList phones;
  public String photoPath;
  public final ContactEntity$Profile profile;
  private ContactEntity$Setting settings;
  public String sortKey;
  private String sourceAccount;
  public String title;
  public final ArrayList urls;
  public String name;
  private String groupName;
  private ArrayList relations;
  
  /**
   * Starts every list empty so callers can add to them without null checks.
   */
  public ContactEntity()
  {
    this.settings = new ContactEntity$Setting();
    this.profile = new ContactEntity$Profile();
    this.organizations = new ArrayList();
    this.phones = new ArrayList();
    this.emails = new ArrayList();
    this.imAccounts = new ArrayList();
    this.nicknames = new ArrayList();
    this.addresses = new ArrayList();
    this.urls = new ArrayList();
    this.dates = new ArrayList();
    this.relations = new ArrayList();
  }
  
  /**
   * Reads fields in exactly the order writeToParcel writes them; reordering either side shifts
   * every later value.
   */
  ContactEntity(Parcel in)
  {
    this.name = in.readString();
    // Profile and settings are read back with their own class loaders, and null comes back if null
    // was written.
    this.profile = ((ContactEntity$Profile)in.readParcelable(ContactEntity$Profile.class.getClassLoader()));
    this.settings = ((ContactEntity$Setting)in.readParcelable(ContactEntity$Setting.class.getClassLoader()));
    this.phoneticName = in.readString();
    this.note = in.readString();
    this.photoPath = in.readString();
    this.birthday = in.readString();
    this.sortKey = in.readString();
    this.company = in.readString();
    this.title = in.readString();
    this.department = in.readString();
    this.groupName = in.readString();
    this.anniversary = in.readString();
    this.sourceAccount = in.readString();
    this.nicknames = new ArrayList();
    this.organizations = new ArrayList();
    this.phones = new ArrayList();
    this.emails = new ArrayList();
    this.imAccounts = new ArrayList();
    this.addresses = new ArrayList();
    this.urls = new ArrayList();
    this.dates = new ArrayList();
    // Lists are created first because readList fills an existing list rather than returning a new
    // one.
    in.readList(this.nicknames, String.class.getClassLoader());
    in.readList(this.organizations, ContactEntity$Organization.class.getClassLoader());
    in.readList(this.phones, ContactEntity$TypeValue.class.getClassLoader());
    in.readList(this.emails, ContactEntity$TypeValue.class.getClassLoader());
    in.readList(this.imAccounts, ContactEntity$Im.class.getClassLoader());
    in.readList(this.addresses, ContactEntity$Address.class.getClassLoader());
    in.readList(this.urls, ContactEntity$TypeValue.class.getClassLoader());
    in.readList(this.dates, ContactEntity$TypeValue.class.getClassLoader());
    this.lastContacted = in.readString();
    this.customRingtone = in.readString();
    // Relations come last in the stream, after the two trailing strings, matching the final write.
    this.relations = new ArrayList();
    in.readList(this.relations, ContactEntity$TypeValue.class.getClassLoader());
  }
  
  public static ContactEntityBuilder builder()
  {
    return new ContactEntityBuilder();
  }
  
  public int describeContents()
  {
    return 0;
  }
  
  /**
   * Layout: name, profile, settings, eleven strings, eight lists, two strings, relations. Any new
   * field must be added at the same position in the Parcel constructor.
   */
  public void writeToParcel(Parcel dest, int flags)
  {
    dest.writeString(this.name);
    dest.writeParcelable(this.profile, 0);
    dest.writeParcelable(this.settings, 0);
    dest.writeString(this.phoneticName);
    dest.writeString(this.note);
    dest.writeString(this.photoPath);
    dest.writeString(this.birthday);
    dest.writeString(this.sortKey);
    dest.writeString(this.company);
    dest.writeString(this.title);
    dest.writeString(this.department);
    dest.writeString(this.groupName);
    dest.writeString(this.anniversary);
    dest.writeString(this.sourceAccount);
    dest.writeList(this.nicknames);
    dest.writeList(this.organizations);
    dest.writeList(this.phones);
    dest.writeList(this.emails);
    dest.writeList(this.imAccounts);
    dest.writeList(this.addresses);
    dest.writeList(this.urls);
    dest.writeList(this.dates);
    dest.writeString(this.lastContacted);
    dest.writeString(this.customRingtone);
    dest.writeList(this.relations);
  }
}
