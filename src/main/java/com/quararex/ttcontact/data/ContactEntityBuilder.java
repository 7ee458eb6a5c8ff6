package com.quararex.ttcontact.data;

/**
 * Fills a ContactEntity one data row at a time; the loaders and parsers call it per row.
 */
public final class ContactEntityBuilder
{
  private final ContactEntity entity = new ContactEntity();
  
  public ContactEntity build()
  {
    return this.entity;
  }
  
  public void setDisplayName(String displayName)
  {
    this.entity.structuredName.displayName = displayName;
  }
  
  public void setGivenName(String givenName)
  {
    this.entity.structuredName.givenName = givenName;
  }
  
  public void setFamilyName(String familyName)
  {
    this.entity.structuredName.familyName = familyName;
  }
  
  public void setMiddleName(String middleName)
  {
    this.entity.structuredName.middleName = middleName;
  }
  
  public void setPrefix(String prefix)
  {
    this.entity.structuredName.prefix = prefix;
  }
  
  public void setSuffix(String suffix)
  {
    this.entity.structuredName.suffix = suffix;
  }
  
  public void setPhoneticGivenName(String name)
  {
    this.entity.structuredName.phoneticGivenName = name;
  }
  
  public void setPhoneticMiddleName(String name)
  {
    this.entity.structuredName.phoneticMiddleName = name;
  }
  
  public void setPhoneticFamilyName(String name)
  {
    this.entity.structuredName.phoneticFamilyName = name;
  }
  
  public void setNote(String note)
  {
    this.entity.note = note;
  }
  
  public void setPhotoId(String photoId)
  {
    this.entity.photoId = photoId;
  }
  
  public void setProfile(ContactEntity.Profile profile)
  {
    this.entity.profile.copyFrom(profile);
  }
  
  public void addPhone(int type, String label, String number)
  {
    this.entity.phones.add(ContactEntity.TypeValue.create(type, label, number));
  }
  
  public void addEmail(int type, String label, String address)
  {
    this.entity.emails.add(ContactEntity.TypeValue.create(type, label, address));
  }
  
  public void addWebsite(int type, String label, String url)
  {
    this.entity.websites.add(ContactEntity.TypeValue.create(type, label, url));
  }
  
  public void addEvent(int type, String label, String date)
  {
    this.entity.events.add(ContactEntity.TypeValue.create(type, label, date));
  }
  
  /**
   * The protocol label is kept as the account's host, which the lists show as its title.
   */
  public void addIm(int type, String typeLabel, int protocol, String protocolLabel, String account)
  {
    this.entity.imAccounts.add(ContactEntity.Im.create(type, typeLabel, protocol, protocolLabel, account));
  }
  
  public void addOrganization(int type, String label, String company, String department, String title)
  {
    this.entity.organizations.add(ContactEntity.Organization.create(type, label, company, department, title));
  }
  
  /**
   * Takes country before postcode, and keeps the data row id in the address's updateTime.
   */
  public void addPostal(int type, String label, String street, String city, String region, String country, String postcode, long dataId)
  {
    ContactEntity.Address address = ContactEntity.Address.create(type, street, city, region, postcode, country, label);
    address.setUpdateTime(dataId);
    this.entity.addresses.add(address);
  }
  
  public void addGroup(String groupId)
  {
    this.entity.groupIds.add(groupId);
  }
}
