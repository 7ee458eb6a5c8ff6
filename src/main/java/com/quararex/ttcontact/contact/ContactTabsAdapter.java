/*
 * Pager adapter with a single page: a ContactDetailFragment for the contact id given at
 * construction, titled from the array passed in.
 */
package com.quararex.ttcontact.contact;

import android.support.v4.app.Fragment;

import com.quararex.ttcontact.widget.TitleProvider;

public final class ContactTabsAdapter extends android.support.v4.app.FragmentPagerAdapter implements TitleProvider
{
    private String[] titles;
    private long contactId;

    public ContactTabsAdapter(android.support.v4.app.FragmentManager fm, long cid, String[] titles) {
        super(fm);
        this.titles = titles;
        contactId = cid;
    }

    @Override
    public Fragment getItem(int position) {
        // Builds a new fragment on every call and ignores position, because getCount is 1.
        Fragment fragment = ContactDetailFragment.newInstance(contactId);
        return fragment;
    }

    @Override
    public int getCount() {
        return 1;
    }

    public String getTitle(int position) {
        // The titles array needs at least one entry; an empty array throws
        // ArrayIndexOutOfBoundsException for position 0.
        return titles[position];
    }

}
