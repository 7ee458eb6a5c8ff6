package com.quararex.ttcontact.contact;

import android.support.v4.app.Fragment;

import com.quararex.ttcontact.widget.TitleProvider;

/**
 * Adapter with a single detail tab; titles is indexed by page position.
 */
public final class ContactTabsAdapter extends android.support.v4.app.f implements TitleProvider
{
    private String[] titles;
    private long contactId;

    public ContactTabsAdapter(android.support.v4.app.t fm, long cid, String[] titles) {
        super(fm);
        this.titles = titles;
        contactId = cid;
    }

    @Override
    public Fragment a(int position) {
        Fragment fragment = ContactDetailFragment.newInstance(contactId);
        return fragment;
    }

    @Override
    public int b() {
        return 1;
    }

    public String getTitle(int position) {
        return titles[position];
    }

}
