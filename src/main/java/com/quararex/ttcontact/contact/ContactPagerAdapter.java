/*
 * Supplies two pages for ContactEntryActivity. Each fragment is created on demand and stored back
 * in a field of the activity, so the activity can reach the live page.
 */
package com.quararex.ttcontact.contact;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public final class ContactPagerAdapter extends android.support.v4.app.FragmentPagerAdapter
{
    private ContactEntryActivity activity;
    
    public ContactPagerAdapter(ContactEntryActivity ctx, android.support.v4.app.FragmentManager fm) {
        super(fm);
        this.activity = ctx;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        // Position 0 builds a CallHistoryFragment for the activity's contact and keeps it in
        // selection. Position 1 builds a ContactCardFragment and keeps it in historyAdapter; its
        // arguments carry contact_id and, under photo_id, the activity's lastContactTime. getCount
        // of 2 keeps other positions, which return null, from being requested.
        switch(position) {
        default:
            fragment = null;
            break;
            
        case 0:
            activity.selection = CallHistoryFragment.newInstance(activity.contactId);
            fragment = activity.selection;
            break;
            
        case 1:
            ContactCardFragment card = new ContactCardFragment();
            Bundle args = new Bundle();
            args.putLong("contact_id", activity.contactId);
            args.putLong("photo_id", activity.lastContactTime);
            card.setArguments(args);
            activity.historyAdapter = card;
            fragment = activity.historyAdapter;
            break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return 2;
    }

}
