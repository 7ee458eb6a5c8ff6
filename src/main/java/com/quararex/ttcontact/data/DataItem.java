package com.quararex.ttcontact.data;

import android.text.TextUtils;

/**
 * One phone (kind 0) or email (kind 1) data row of a merge group.
 */
public final class DataItem
{
  public int id;
  public String value;
  public int type;
  public String label;
  public int kind;
  // 1 marks a later repeat of an earlier item; it is deleted on merge.
  public int state;
  // Set on the earlier item that a later one repeats.
  public boolean matched;
  // True while the item belongs to the first raw contact, so it is not inserted again.
  public boolean primary = true;
  
  public DataItem(int id, String value, int type, int kind)
  {
    this.id = id;
    this.value = value;
    this.type = type;
    this.kind = kind;
  }
  
  public boolean equals(Object obj)
  {
    return (obj instanceof DataItem) && (this.kind == ((DataItem)obj).kind) && TextUtils.equals(this.value, ((DataItem)obj).value);
  }
}
