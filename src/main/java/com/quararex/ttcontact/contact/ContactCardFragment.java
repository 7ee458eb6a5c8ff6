package com.quararex.ttcontact.contact;

import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.quararex.ttcontact.AppLog;
import com.quararex.ttcontact.R;

import java.util.HashMap;

public final class ContactCardFragment extends Fragment
{

    HashMap cardCache;
    long contactId;
    long photoId;
    private boolean firstResume;
    private ContactVersionQueryHandler queryHandler;

    public ContactCardFragment()
    {
        firstResume = true;
    }

    @Override
    public final View a(LayoutInflater layoutinflater, ViewGroup viewgroup)
    {
        return layoutinflater.inflate(R.layout.pager_contact_card_view, viewgroup, false);
    }

    @Override
    public final void a(Bundle bundle)
    {
        super.a(bundle);
        Bundle bundle1 = j();
        contactId = bundle1.getLong("contact_id");
        photoId = bundle1.getLong("photo_id");
        cardCache = new HashMap();
        p();
    }

    @Override
    public final void a(Menu menu, MenuInflater menuinflater)
    {
        menuinflater.inflate(R.menu.contact_entry_menu, menu);
    }

    @Override
    public final boolean a(MenuItem menuitem)
    {
    	ContactActions  actions = new ContactActions(k());
        switch (menuitem.getItemId())
        {
        case R.id.menu_edit:
            actions.editContact(contactId);
            break;

        case R.id.menu_share:
            actions.sendSmsToContact(contactId);
            break;

        case R.id.menu_delete:
            DeleteContactDialog.newInstance(contactId).a(m(), null);
            break;
        }
        return true;
    }

    @Override
    public final void d(Bundle bundle)
    {
        super.d(bundle);
        queryHandler = new ContactVersionQueryHandler(this, k().getContentResolver());
    }

    @Override
    public final void f()
    {
        super.f();
        if (firstResume)
        {
            firstResume = false;
            (new CardThemeLoadTask(this)).execute(new Void[0]);
            AppLog.debug("initialize");
        }
        ContactVersionQueryHandler contactversionqueryhandler = queryHandler;
        StringBuffer stringbuffer = new StringBuffer();
        stringbuffer.append(ContactsContract.RawContacts.CONTACT_ID).append("='").append(contactversionqueryhandler.fragment.contactId).append("'");
        contactversionqueryhandler.startQuery(0, null, ContactsContract.RawContacts.CONTENT_URI, new String[] {
                ContactsContract.RawContacts._ID, "version"
        }, stringbuffer.toString(), null, null);
    }
}
