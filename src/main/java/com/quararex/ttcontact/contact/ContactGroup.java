/*
 * Holds a group name and a list of members, which starts empty.
 */
package com.quararex.ttcontact.contact;

import java.util.ArrayList;

final class ContactGroup
{
    private String groupName;

    ArrayList members;

    ContactGroup(String groupName) {
        this.groupName = groupName;
        this.members = new ArrayList();
    }

}
