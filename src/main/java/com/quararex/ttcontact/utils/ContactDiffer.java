/*
 * Compares two contacts list by list and stores a 0–3 code for each category in the public *State
 * fields, using the codes noted on compareTypeValues. The fields stay 0 until compare() runs, so
 * read them only after it. Lists of equal length are sorted in place and matched pair by pair, so
 * order does not matter, but both entities' lists are left reordered. The elements must be
 * mutually comparable for Collections.sort. Organizations get a special case, and IMs and
 * addresses repeat the same rules inline.
 */
package com.quararex.ttcontact.utils;

import android.text.TextUtils;

import com.quararex.ttcontact.data.ContactEntity;

import java.util.ArrayList;
import java.util.Collections;

public final class ContactDiffer {
    private ContactEntity entity1;
    private ContactEntity entity2;
    public int emailState;
    public int phoneState;
    public int imState;
    public int organizationState;
    public int addressState;
    public int websiteState;
    public ContactDiffer(ContactEntity contactEntity, ContactEntity contactEntity2) {
        this.entity1 = contactEntity;
        this.entity2 = contactEntity2;
    }

    // 0: equal, 1: only the second has entries, 2: only the first has entries, 3: different
    private static int compareTypeValues(ArrayList list, ArrayList typevalues) {
        // Sorting first makes the result independent of order: [a, b] against [b, a] sorts both to
        // [a, b] and gives 0. Equal non-zero lengths with any differing pair give 3. Different
        // lengths give 3 when both lists are non-empty, e.g. 1 entry against 2. Two empty lists
        // take the equal-size branch and give 0.
        int size = list.size();
        int size2 = typevalues.size();
        if (size == size2) {
            Collections.sort(list);
            Collections.sort(typevalues);
            for (int i = 0; i < size; i++) {
                if (!((ContactEntity.TypeValue) list.get(i)).equals(typevalues.get(i))) {
                    return 3;
                }
            }
            return 0;
        } else if (size == 0) {
            return 1;
        } else {
            if (size2 == 0) {
                return 2;
            }
            return 3;
        }
    }

    public final void compare() {
        // compareTypeValues casts each element to ContactEntity.TypeValue, so phones, emails and
        // websites must hold that type.
        int compareTypeValues = compareTypeValues(this.entity1.phones, this.entity2.phones);
        this.phoneState = compareTypeValues;
        this.emailState = compareTypeValues(this.entity1.emails, this.entity2.emails);
        ArrayList organizations1 = this.entity1.organizations;
        ArrayList organizations2 = this.entity2.organizations;
        // i starts at 0, so equal-size lists whose pairs all match, and a second list holding only
        // blank organizations, both end as 0.
        int i = 0;
        int size = organizations1.size();
        int size2 = organizations2.size();
        if (size == size2) {
            Collections.sort(organizations1);
            Collections.sort(organizations2);
            int index = 0;
            while (true) {
                if (index >= size) {
                    break;
                } else if (!((ContactEntity.Organization) organizations1.get(index)).equals(organizations2.get(index))) {
                    i = 3;
                    break;
                } else {
                    index++;
                }
            }
        } else if (size == 0) {
            // Blank organizations on the second contact do not count as a difference
            for (int index = 0; index < size2; index++) {
                ContactEntity.Organization organization = (ContactEntity.Organization) organizations2.get(index);
                // Null entries are skipped as well. The first entry with any of title, department
                // or company set makes the state 1.
                if (organization != null && !(TextUtils.isEmpty(organization.title)
                        && TextUtils.isEmpty(organization.department)
                        && TextUtils.isEmpty(organization.company))) {
                    i = 1;
                    break;
                }
            }
        } else if (size2 == 0) {
            i = 2;
        } else {
            i = 3;
        }
        this.organizationState = i;
        this.websiteState = compareTypeValues(this.entity1.websites, this.entity2.websites);
        ArrayList imAccounts1 = this.entity1.imAccounts;
        ArrayList imAccounts2 = this.entity2.imAccounts;
        // IMs use the plain rules, without the blank-entry exemption that organizations get.
        int imResult = 0;
        int size3 = imAccounts1.size();
        int size4 = imAccounts2.size();
        if (size3 == size4) {
            Collections.sort(imAccounts1);
            Collections.sort(imAccounts2);
            int index = 0;
            while (true) {
                if (index >= size3) {
                    break;
                } else if (!((ContactEntity.Im) imAccounts1.get(index)).equals(imAccounts2.get(index))) {
                    imResult = 3;
                    break;
                } else {
                    index++;
                }
            }
        } else if (size3 == 0) {
            imResult = 1;
        } else if (size4 == 0) {
            imResult = 2;
        } else {
            imResult = 3;
        }
        this.imState = imResult;
        ArrayList addresses1 = this.entity1.addresses;
        ArrayList addresses2 = this.entity2.addresses;
        int size5 = addresses1.size();
        int size6 = addresses2.size();
        if (size5 == size6) {
            // i still holds the organization result, so it is reset here; otherwise equal address
            // lists would inherit the organization code.
            i = 0;
            Collections.sort(addresses1);
            Collections.sort(addresses2);
            int index = 0;
            while (true) {
                if (index >= size5) {
                    break;
                } else if (!((ContactEntity.Address) addresses1.get(index)).equals(addresses2.get(index))) {
                    i = 3;
                    break;
                } else {
                    index++;
                }
            }
        } else if (size5 == 0) {
            i = 1;
        } else if (size6 == 0) {
            i = 2;
        } else {
            i = 3;
        }
        this.addressState = i;
    }
}
