/*
 * Models one contact with its name parts, profile, settings and lists of phones, emails, IM
 * accounts, addresses, organizations, websites, events and relations, and moves it between
 * processes as a Parcelable. writeToParcel and the Parcel constructor must handle the same fields
 * in the same order. The same holds for each nested type's own write and read pair. Each nested
 * Parcelable is rebuilt through its CREATOR. The list element types define compareTo and equals on
 * a subset of their fields, so sorting or equality checks treat entries that differ only in label
 * or other ignored fields as the same.
 */
package com.quararex.ttcontact.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ContactEntity
  implements Parcelable
{
  /**
   * Used by readParcelable and readList to rebuild instances; it calls the package-private Parcel
   * constructor.
   */
  public static final Parcelable.Creator CREATOR = new ContactEntityCreator();
  public final ArrayList<Address> addresses;
  public String anniversary;
  public String birthday;
  public String company;
  public String customRingtone;
  public final ArrayList<TypeValue> events;
  public String department;
  public final ArrayList<TypeValue> emails;
  public final ArrayList<Im> imAccounts;
  public String lastContacted;
  /**
   * Raw list; the Parcel constructor restores its elements with the String class loader.
   */
  public final ArrayList nicknames;
  public String note;
  public final ArrayList<Organization> organizations;
  public String phoneticName;
  public final ArrayList<TypeValue> phones;
  public String photoPath;
  /**
   * Final and created in both constructors, so writeParcelable never receives null for it.
   */
  public final Profile profile;
  /**
   * Created fresh by the no-argument constructor and replaced by the parcelled copy in the Parcel
   * constructor.
   */
  private Setting settings;
  public String sortKey;
  private String sourceAccount;
  public String title;
  public final ArrayList<TypeValue> websites;
  public String name;
  /**
   * Field initializers run before either constructor body, so structuredName and groupIds already
   * exist when the Parcel constructor fills them in place.
   */
  public final StructuredName structuredName = new StructuredName();
  public final ArrayList<String> groupIds = new ArrayList<String>();
  public String photoId;
  private String groupName;
  private ArrayList relations;
  
  /**
   * Every list starts empty and Profile and Setting are new objects; the single string fields stay
   * null.
   */
  public ContactEntity()
  {
    this.settings = new Setting();
    this.profile = new Profile();
    this.organizations = new ArrayList();
    this.phones = new ArrayList();
    this.emails = new ArrayList();
    this.imAccounts = new ArrayList();
    this.nicknames = new ArrayList();
    this.addresses = new ArrayList();
    this.websites = new ArrayList();
    this.events = new ArrayList();
    this.relations = new ArrayList();
  }
  
  /**
   * Package-private, used by ContactEntityCreator. Reads must follow writeToParcel's order
   * exactly; one missed or extra read shifts every later value into the wrong field.
   */
  ContactEntity(Parcel in)
  {
    this.name = in.readString();
    this.profile = ((Profile)in.readParcelable(Profile.class.getClassLoader()));
    this.settings = ((Setting)in.readParcelable(Setting.class.getClassLoader()));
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
    this.structuredName.readFrom(in);
    // The final lists must exist before readList, which appends the parcelled elements into a
    // given list rather than returning a new one.
    this.nicknames = new ArrayList();
    this.organizations = new ArrayList();
    this.phones = new ArrayList();
    this.emails = new ArrayList();
    this.imAccounts = new ArrayList();
    this.addresses = new ArrayList();
    this.websites = new ArrayList();
    this.events = new ArrayList();
    // Each readList passes its element class's loader so nested Parcelables such as Organization
    // and TypeValue can be found by their CREATOR.
    in.readList(this.nicknames, String.class.getClassLoader());
    in.readList(this.organizations, Organization.class.getClassLoader());
    in.readList(this.phones, TypeValue.class.getClassLoader());
    in.readList(this.emails, TypeValue.class.getClassLoader());
    in.readList(this.imAccounts, Im.class.getClassLoader());
    in.readList(this.addresses, Address.class.getClassLoader());
    in.readList(this.websites, TypeValue.class.getClassLoader());
    in.readList(this.events, TypeValue.class.getClassLoader());
    this.lastContacted = in.readString();
    this.customRingtone = in.readString();
    // Relations follow the two trailing strings, matching the write order.
    this.relations = new ArrayList();
    in.readList(this.relations, TypeValue.class.getClassLoader());
    // Fills the groupIds list created by its field initializer.
    in.readStringList(this.groupIds);
    this.photoId = in.readString();
  }
  
  /**
   * Each call returns a separate new builder.
   */
  public static ContactEntityBuilder builder()
  {
    return new ContactEntityBuilder();
  }
  
  public int describeContents()
  {
    // No file descriptors are written, so the content mask is 0.
    return 0;
  }
  
  /**
   * Layout: name, profile, settings, eleven strings, the name parts, eight lists, two strings,
   * relations, group ids, photo id. Any new field must be added at the same position in the Parcel
   * constructor.
   */
  public void writeToParcel(Parcel dest, int flags)
  {
    dest.writeString(this.name);
    // writeParcelable writes the class name first, which lets readParcelable find Profile and
    // Setting again; flags are 0 for both.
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
    // The nine name parts go in StructuredName.writeTo's order, which readFrom mirrors.
    this.structuredName.writeTo(dest);
    dest.writeList(this.nicknames);
    dest.writeList(this.organizations);
    dest.writeList(this.phones);
    dest.writeList(this.emails);
    dest.writeList(this.imAccounts);
    dest.writeList(this.addresses);
    dest.writeList(this.websites);
    dest.writeList(this.events);
    dest.writeString(this.lastContacted);
    dest.writeString(this.customRingtone);
    // writeList tags each element's type, so each TypeValue here is written through its own
    // writeToParcel.
    dest.writeList(this.relations);
    dest.writeStringList(this.groupIds);
    dest.writeString(this.photoId);
  }
  
  /**
   * A typed entry used for phones, emails, websites, events and relations: an int type, a
   * free-text label and the value.
   */
  public static class TypeValue
    implements Parcelable, Comparable
  {
    public static final Parcelable.Creator CREATOR = new TypeValueCreator();
    public String label;
    public int type;
    public String value;
  
    public TypeValue(int type, String label, String value)
    {
      this.type = type;
      // Null label or value become "", so compareTo and equals can use value without a null check
      // for objects built here.
      this.label = (label == null ? "" : label);
      this.value = (value == null ? "" : value);
    }
  
    /**
     * Unlike the public constructor, this keeps null strings as read, so a field set to null
     * before writing comes back null.
     */
    TypeValue(Parcel in)
    {
      this.type = in.readInt();
      this.label = in.readString();
      this.value = in.readString();
    }
  
    public static TypeValue create(int type, String label, String value)
    {
      return new TypeValue(type, label, value);
    }
  
    public int compareTo(Object another)
    {
      TypeValue tv = (TypeValue)another;
      // Orders by type, then by value; type 1 against type 3 gives -2. A null value on this side
      // gives -1 without looking at the other value.
      return this.type != tv.type ? this.type - tv.type : this.value == null ? -1 : this.value.compareTo(tv.value);
    }
  
    public int describeContents()
    {
      return 0;
    }
  
    public boolean equals(Object obj)
    {
      // Equal when type and value match; the label is ignored, so two entries that differ only in
      // label are equal.
      return (obj instanceof TypeValue) && (this.type == ((TypeValue)obj).type) && (this.value.equals(((TypeValue)obj).value));
    }
  
    public void writeToParcel(Parcel dest, int flags)
    {
      dest.writeInt(this.type);
      dest.writeString(this.label);
      dest.writeString(this.value);
    }
  }
  
  /**
   * An organization entry; the private constructor, reached through create, turns null strings
   * into "".
   */
  public static class Organization
    implements Parcelable, Comparable
  {
    public static final Parcelable.Creator CREATOR = new OrganizationCreator();
    public String company;
    public String department;
    public String label;
    public String title;
    public int type;
  
    private Organization(int type, String label, String company, String department, String title)
    {
      this.type = type;
      this.label = (label == null ? "" : label);
      this.company = (company == null ? "" : company);
      this.department = (department == null ? "" : department);
      this.title = (title == null ? "" : title);
    }
  
    Organization(Parcel in)
    {
      this.type = in.readInt();
      this.label = in.readString();
      this.company = in.readString();
      this.department = in.readString();
      this.title = in.readString();
    }
  
    private int compareOrganization(Organization another)
    {
      int result = 0;
      // Type decides first: type 2 against type 5 gives -3 and no strings are compared.
      if (this.type != another.type) {
        result = this.type - another.type;
      }
      // With equal types, company, department and title are compared in turn, each only when the
      // previous result was 0; the label never takes part.
      if ((result == 0) && ((result = this.company.compareTo(another.company)) == 0)
          && ((result = this.department.compareTo(another.department)) == 0)) {
        return this.title.compareTo(another.title);
      }
      return result;
    }
  
    public static Organization create(int type, String label, String company, String department, String title)
    {
      return new Organization(type, label, company, department, title);
    }
  
    public int compareTo(Object another)
    {
      return compareOrganization((Organization)another);
    }
  
    public int describeContents()
    {
      return 0;
    }
  
    public boolean equals(Object obj)
    {
      // Shares compareOrganization, so equality ignores the label just as ordering does.
      return ((obj instanceof Organization)) && (compareOrganization((Organization)obj) == 0);
    }
  
    public String toString()
    {
      // Joins company, department and title with two spaces; type and label are left out.
      return String.format("%s  %s  %s", new Object[] { this.company, this.department, this.title });
    }
  
    public void writeToParcel(Parcel dest, int flags)
    {
      dest.writeInt(this.type);
      dest.writeString(this.label);
      dest.writeString(this.company);
      dest.writeString(this.department);
      dest.writeString(this.title);
    }
  }
  
  /**
   * An IM account entry; the private constructor makes label, host and account non-null.
   */
  public static class Im
    implements Parcelable, Comparable
  {
    public static final Parcelable.Creator CREATOR = new ImCreator();
    public String account;
    public String host;
    public String label;
    public int protocol;
    public int type;
  
    private Im(int type, String label, int protocol, String host, String account)
    {
      this.protocol = protocol;
      this.type = type;
      this.label = (label == null ? "" : label);
      this.host = (host == null ? "" : host);
      this.account = (account == null ? "" : account);
    }
  
    Im(Parcel in)
    {
      // Type comes before protocol here and in writeToParcel, although the constructor takes them
      // in a different order.
      this.type = in.readInt();
      this.protocol = in.readInt();
      this.label = in.readString();
      this.host = in.readString();
      this.account = in.readString();
    }
  
    private int compareIm(Im another)
    {
      // Orders by protocol, then account; type, label and host are ignored, so equals treats two
      // entries with the same protocol and account as equal. Protocol 0 against protocol 5 gives
      // -5.
      return this.protocol != another.protocol ? this.protocol - another.protocol : this.account.compareTo(another.account);
    }
  
    public static Im create(int type, String label, int protocol, String host, String account)
    {
      return new Im(type, label, protocol, host, account);
    }
  
    public int compareTo(Object another)
    {
      return compareIm((Im)another);
    }
  
    public int describeContents()
    {
      return 0;
    }
  
    public boolean equals(Object obj)
    {
      return ((obj instanceof Im)) && (compareIm((Im)obj) == 0);
    }
  
    public void writeToParcel(Parcel dest, int flags)
    {
      dest.writeInt(this.type);
      dest.writeInt(this.protocol);
      dest.writeString(this.label);
      dest.writeString(this.host);
      dest.writeString(this.account);
    }
  }
  
  /**
   * A postal address; compareTo and equals look only at type and city.
   */
  public static class Address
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
    /**
     * Stays 0 until setUpdateTime is called, except in the Parcel constructor, which restores it;
     * it is parcelled last.
     */
    public long updateTime;
  
    /**
     * Nulls become empty strings so compareAddress can call compareTo on city without a null check;
     * the no-argument constructor goes through here too.
     */
    private Address(int type, String street, String city, String region, String postcode, String country, String label)
    {
      this.type = type;
      this.street = (street == null ? "" : street);
      this.city = (city == null ? "" : city);
      this.region = (region == null ? "" : region);
      this.postcode = (postcode == null ? "" : postcode);
      this.country = (country == null ? "" : country);
      this.label = (label == null ? "" : label);
    }
  
    public Address() {
      // Type 0 with every string "".
      this(0, null, null, null, null, null, null);
    }
  
    Address(Parcel in)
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
  
    private int compareAddress(Address another)
    {
      // Type first, then city; street, region, postcode, country, label and updateTime are
      // ignored, so two addresses of the same type in the same city are equal. Types 1 and 2 give
      // -1.
      return this.type != another.type ? this.type - another.type : this.city.compareTo(another.city);
    }
  
    public static Address create(int type, String street, String city, String region, String postcode, String country, String label)
    {
      return new Address(type, street, city, region, postcode, country, label);
    }
  
    public int compareTo(Object another)
    {
      return compareAddress((Address)another);
    }
  
    public int describeContents()
    {
      return 0;
    }
  
    public boolean equals(Object obj)
    {
      return ((obj instanceof Address)) && (compareAddress((Address)obj) == 0);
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
  
  /**
   * Personal profile details, parcelled as one nested object inside ContactEntity.
   */
  public static class Profile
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
  
    public Profile() {}
  
    /**
     * Reads in writeToParcel's order; visible comes back through readValue as a Boolean and is
     * unboxed.
     */
    Profile(Parcel in)
    {
      this.nickname = in.readString();
      this.gender = in.readInt();
      this.age = in.readInt();
      this.height = in.readFloat();
      this.weight = in.readFloat();
      this.hometown = in.readString();
      this.workplace = in.readString();
      this.motto = in.readString();
      this.visible = ((Boolean)in.readValue(Boolean.class.getClassLoader())).booleanValue();
      this.avatarUrl = in.readString();
    }
  
    /**
     * Copies every field.
     */
    public final void copyFrom(Profile profile)
    {
      // The argument must be non-null. The target object stays the same one, so ContactEntity's
      // final profile can be refreshed in place this way.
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
      // Written with writeValue so the Parcel constructor's readValue gets a type-tagged Boolean
      // back.
      dest.writeValue(Boolean.valueOf(this.visible));
      dest.writeString(this.avatarUrl);
    }
  }
  
  /**
   * Holds only a ringtone string, which stays null after the no-argument constructor.
   */
  public static class Setting
    implements Parcelable
  {
    public static final Parcelable.Creator CREATOR = new SettingCreator();
    private String ringtone;
  
    public Setting() {}
  
    Setting(Parcel in)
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
  
  /**
   * The parts of the contact's name, as in the StructuredName data row.
   */
  public static class StructuredName
  {
    public String displayName;
    public String givenName;
    public String familyName;
    public String middleName;
    public String prefix;
    public String suffix;
    public String phoneticGivenName;
    public String phoneticMiddleName;
    public String phoneticFamilyName;
  
    final void readFrom(Parcel in)
    {
      // Reads the nine parts in the order writeTo writes them; ContactEntity calls the pair at
      // matching points of its Parcel layout.
      this.displayName = in.readString();
      this.givenName = in.readString();
      this.familyName = in.readString();
      this.middleName = in.readString();
      this.prefix = in.readString();
      this.suffix = in.readString();
      this.phoneticGivenName = in.readString();
      this.phoneticMiddleName = in.readString();
      this.phoneticFamilyName = in.readString();
    }
  
    final void writeTo(Parcel dest)
    {
      dest.writeString(this.displayName);
      dest.writeString(this.givenName);
      dest.writeString(this.familyName);
      dest.writeString(this.middleName);
      dest.writeString(this.prefix);
      dest.writeString(this.suffix);
      dest.writeString(this.phoneticGivenName);
      dest.writeString(this.phoneticMiddleName);
      dest.writeString(this.phoneticFamilyName);
    }
  }
}
