package com.quararex.ttcontact.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Organization entry. Ordering and equality cover type, company, department and title, but not
 * label.
 */
public class ContactEntity$Organization
  implements Parcelable, Comparable
{
  public static final Parcelable.Creator CREATOR = new OrganizationCreator();
  public String company;
  public String department;
  public String label;
  public String title;
  public int type;
  
  /**
   * Empty strings replace nulls so the chained compareTo calls work.
   */
  private ContactEntity$Organization(int type, String label, String company, String department, String title)
  {
    this.type = type;
    this.label = (label == null ? "" : label);
    this.company = (company == null ? "" : company);
    this.department = (department == null ? "" : department);
    this.title = (title == null ? "" : title);
  }
  
  ContactEntity$Organization(Parcel in)
  {
    this.type = in.readInt();
    this.label = in.readString();
    this.company = in.readString();
    this.department = in.readString();
    this.title = in.readString();
  }
  
  /**
   * Compares by type, then company, then department, then title. Each step runs only while the
   * earlier ones tie; for example, same type and company with a different department returns the
   * department comparison.
   */
  private int compareOrganization(ContactEntity$Organization another)
  {
    int result = 0;
    if (this.type != another.type) {
      result = this.type - another.type;
    }
    if ((result == 0) && ((result = this.company.compareTo(another.company)) == 0)
        && ((result = this.department.compareTo(another.department)) == 0)) {
      return this.title.compareTo(another.title);
    }
    return result;
  }
  
  public static ContactEntity$Organization create(int type, String label, String company, String department, String title)
  {
    return new ContactEntity$Organization(type, label, company, department, title);
  }
  
  public int compareTo(Object another)
  {
    return compareOrganization((ContactEntity$Organization)another);
  }
  
  public int describeContents()
  {
    return 0;
  }
  
  public boolean equals(Object obj)
  {
    return ((obj instanceof ContactEntity$Organization)) && (compareOrganization((ContactEntity$Organization)obj) == 0);
  }
  
  public String toString()
  {
    // Joins the three fields with two spaces, for example "Acme  Sales  Lead".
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
