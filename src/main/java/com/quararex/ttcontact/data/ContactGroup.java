/*
 * Gathers several raw contacts of one person and merges their phone numbers and email addresses.
 * The constructors filter the raw contact ids by display name. load then queries the contacts
 * provider for each id in list order and keeps each raw contact's rows in groups. It appends those
 * rows to the shared phones and emails lists, marking repeats and counting new entries. Only the
 * first id's items keep their primary flag.
 */
package com.quararex.ttcontact.data;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public final class ContactGroup
{
  /**
   * Stays 0 unless the map constructor sets it: 1 for one kept id, 2 for more.
   */
  public int mode = 0;
  private String displayName = "";
  public String name;
  private static String emptyText = "";
  private static String unknownLabel = "（未知）";
  public int flags = 0;
  public ArrayList rawContactIds = new ArrayList();
  public ArrayList groups = new ArrayList();
  public ArrayList phones = new ArrayList();
  public ArrayList emails = new ArrayList();
  /**
   * Number of merged entries with no equal entry before them; load resets it.
   */
  public int newCount = 0;
  
  public void clear()
  {
    // Clears and nulls the merged lists and each raw contact's lists; rawContactIds is kept.
    if (this.phones != null)
    {
      this.phones.clear();
      this.phones = null;
    }
    if (this.emails != null)
    {
      this.emails.clear();
      this.emails = null;
    }
    if (this.groups != null)
    {
      Iterator i = this.groups.iterator();
      while (i.hasNext())
      {
        RawContact rc = (RawContact)i.next();
        if (rc.phones != null)
        {
          rc.phones.clear();
          rc.phones = null;
        }
        if (rc.emails != null)
        {
          rc.emails.clear();
          rc.emails = null;
        }
      }
      this.groups = null;
    }
  }
  
  public ContactGroup() {}
  
  public ContactGroup(String name, ArrayList rawContactIds, HashMap rawContactDisplayName)
  {
    this();
    this.name = name;
    // Keeps the first id with a display name at the front and only later ids with that same name.
    // Ids with no map entry are always kept, and repeats are skipped. For ids [3,5,7] with names
    // {5:"A",7:"B"}: 3 is kept, 5 sets "A" and goes first, 7 is dropped, giving [5,3].
    Iterator i = rawContactIds.iterator();
    while (i.hasNext())
    {
      int id = ((Integer)i.next()).intValue();
      if (!this.rawContactIds.contains(Integer.valueOf(id))) {
        if (rawContactDisplayName.containsKey(Integer.valueOf(id)))
        {
          if (TextUtils.isEmpty(this.displayName))
          {
            this.displayName = (String)rawContactDisplayName.get(Integer.valueOf(id));
            this.rawContactIds.add(0, Integer.valueOf(id));
          }
          else if (this.displayName.equals(rawContactDisplayName.get(Integer.valueOf(id))))
          {
            this.rawContactIds.add(Integer.valueOf(id));
          }
        }
        else {
          this.rawContactIds.add(Integer.valueOf(id));
        }
      }
    }
  }
  
  public ContactGroup(HashMap rawContactName, ArrayList rawContactIds, HashMap rawContactDisplayName)
  {
    this();
    // The name comes from the first given id, so rawContactIds must not be empty; the filter loop
    // matches the other constructor.
    this.name = (String)rawContactName.get(rawContactIds.get(0));
    Iterator i = rawContactIds.iterator();
    while (i.hasNext())
    {
      int id = ((Integer)i.next()).intValue();
      if (!this.rawContactIds.contains(Integer.valueOf(id))) {
        if (rawContactDisplayName.containsKey(Integer.valueOf(id)))
        {
          if (TextUtils.isEmpty(this.displayName))
          {
            this.displayName = (String)rawContactDisplayName.get(Integer.valueOf(id));
            this.rawContactIds.add(0, Integer.valueOf(id));
          }
          else if (this.displayName.equals(rawContactDisplayName.get(Integer.valueOf(id))))
          {
            this.rawContactIds.add(Integer.valueOf(id));
          }
        }
        else {
          this.rawContactIds.add(Integer.valueOf(id));
        }
      }
    }
    if (this.rawContactIds.size() == 1) {
      this.mode = 1;
    } else {
      this.mode = 2;
    }
  }
  
  private static ArrayList queryEmails(ContentResolver cr, int rawContactId)
  {
    ArrayList dataIds = new ArrayList();
    // Email rows of one raw contact with _id, data1 (the address) and data2 (the type), sorted by
    // is_super_primary. A null cursor gives an empty list; the cursor is closed in finally.
    Cursor c = cr.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, new String[] { "_id", "data1", "data2" }, "raw_contact_id=" + rawContactId, null, "is_super_primary");
    if (c != null) {
      try
      {
        while (c.moveToNext()) {
          // The last DataItem argument is 1 here and 0 in queryPhones, telling emails from phones.
          dataIds.add(new DataItem(c.getInt(0), c.getString(1), c.getInt(2), 1));
        }
      }
      finally
      {
        c.close();
      }
    }
    return dataIds;
  }
  
  private static ArrayList queryPhones(ContentResolver cr, int rawContactId)
  {
    ArrayList dataIds = new ArrayList();
    // Same query shape as queryEmails, against the phone table, where data1 is the number.
    Cursor c = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[] { "_id", "data1", "data2" }, "raw_contact_id=" + rawContactId, null, "is_super_primary");
    if (c != null) {
      try
      {
        while (c.moveToNext()) {
          dataIds.add(new DataItem(c.getInt(0), c.getString(1), c.getInt(2), 0));
        }
      }
      finally
      {
        c.close();
      }
    }
    return dataIds;
  }
  
  // Appends all entries of in to out; an entry already present in out is marked as a duplicate.
  private void mergeEntries(ArrayList out, ArrayList in, int groupIndex)
  {
    Iterator i = in.iterator();
    while (i.hasNext())
    {
      DataItem tv = (DataItem)i.next();
      int index = -1;
      for (int j = 0; j < out.size(); j++) {
        if (((DataItem)out.get(j)).equals(tv))
        {
          index = j;
          break;
        }
      }
      // A repeat is marked state 1 and its first equal entry marked matched, but it is still
      // appended. Example: phones [a,b] then [b2,c] with b2 equal to b give newCount 3 and list
      // [a,b,b2,c].
      if (index >= 0)
      {
        tv.state = 1;
        ((DataItem)out.get(index)).matched = true;
      }
      else
      {
        this.newCount += 1;
      }
      // These are the same objects held in the raw contact's list, so flag changes show there too.
      if (groupIndex > 0) {
        tv.primary = false;
      }
      out.add(tv);
    }
  }
  
  /**
   * Reloads from scratch when called again, clearing groups and newCount. The merged phones and
   * emails lists are cleared too, so a second load rebuilds them.
   */
  public void load(ContentResolver cr)
  {
    if (this.groups.size() > 0)
    {
      this.groups.clear();
      this.phones.clear();
      this.emails.clear();
      this.newCount = 0;
    }
    // Order matters: only index 0, the id the constructors put first, keeps primary flags.
    for (int i = 0; i < this.rawContactIds.size(); i++)
    {
      RawContact rc = new RawContact(((Integer)this.rawContactIds.get(i)).intValue());
      long t = System.currentTimeMillis();
      rc.phones = queryPhones(cr, rc.rawContactId);
      rc.emails = queryEmails(cr, rc.rawContactId);
      // Logs the milliseconds both queries took, under the tag "contacts".
      Log.e("contacts", new StringBuilder().append(System.currentTimeMillis() - t).toString());
      this.groups.add(rc);
      mergeEntries(this.phones, rc.phones, i);
      mergeEntries(this.emails, rc.emails, i);
    }
  }
  
  public String toString()
  {
    StringBuffer sb = new StringBuffer();
    sb.append("name:" + this.name + ", " + this.rawContactIds.toString() + "\n");
    sb.append(this.phones.toString() + "\n");
    sb.append(this.emails.toString() + "\n");
    return sb.toString();
  }
}
