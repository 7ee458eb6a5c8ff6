/*
 * Holds one raw contact id and its phone and email lists, which stay null until ContactGroup.load
 * fills them; toString prints both lists.
 */
package com.quararex.ttcontact.data;

import java.util.ArrayList;

public final class RawContact
{
  public int rawContactId;
  public ArrayList phones;
  public ArrayList emails;
  
  public RawContact(int rawContactId)
  {
    this.rawContactId = rawContactId;
  }
  
  public String toString()
  {
    StringBuffer sb = new StringBuffer();
    sb.append(this.phones.toString() + "\n");
    sb.append(this.emails.toString() + "\n");
    return sb.toString();
  }
}
