package com.quararex.ttcontact.data;

import android.text.TextUtils;

/**
 * What the card view shows of a phone contact: name, up to two phones, the first organization,
 * email and address, and the card fields of its contact_profile row.
 */
public final class ContactSummary
{
  public String displayName;
  public long photoId;
  public String company;
  public String department;
  public String position;
  public String email;
  public String location;
  public String signature;
  public boolean hasUpdate;
  public Phone firstItem;
  public Phone secondItem;
  private String themeId;
  
  /**
   * Falls back to theme "1" for null or empty, as CardInfo does.
   */
  public final String getThemeId()
  {
    return TextUtils.isEmpty(this.themeId) ? "1" : this.themeId;
  }
  
  public final void setThemeId(String id)
  {
    this.themeId = id;
  }
  
  /**
   * One phone with its type label; phones sort by type, then number.
   */
  public static final class Phone
    implements Comparable<Phone>
  {
    public int kind;
    public String label;
    public String number;
    
    public Phone(int kind, String label, String number)
    {
      this.kind = kind;
      this.label = label;
      this.number = number;
    }
    
    public int compareTo(Phone another)
    {
      return this.kind != another.kind ? this.kind - another.kind : String.valueOf(this.number).compareTo(String.valueOf(another.number));
    }
  }
}
