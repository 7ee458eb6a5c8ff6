/*
 * Shows one contact's card page. onCreate reads contact_id and photo_id from the arguments. The
 * options menu routes edit, share and delete to ContactActions or DeleteContactDialog. Every
 * onResume queries RawContacts for the contact's raw ids and versions through
 * ContactVersionQueryHandler, which reads the id back through its host field. The handler is
 * created in onActivityCreated, which runs before onResume. CardThemeLoadTask runs only on the
 * first resume of an instance.
 */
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
    /**
     * Starts true and is cleared on the first onResume, so the theme task is not restarted when
     * the fragment comes back from the background.
     */
    private boolean firstResume;
    private ContactVersionQueryHandler queryHandler;

    public ContactCardFragment()
    {
        firstResume = true;
    }

    @Override
    public final View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
        return layoutinflater.inflate(R.layout.pager_contact_card_view, viewgroup, false);
    }

    @Override
    public final void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        Bundle bundle1 = getArguments();
        // getArguments must be non-null; Bundle.getLong returns 0 for a missing key.
        contactId = bundle1.getLong("contact_id");
        photoId = bundle1.getLong("photo_id");
        cardCache = new HashMap();
        // Without this call, onCreateOptionsMenu is never invoked.
        setHasOptionsMenu(true);
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater menuinflater)
    {
        menuinflater.inflate(R.menu.contact_entry_menu, menu);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuitem)
    {
    	ContactActions  actions = new ContactActions(getActivity());
        switch (menuitem.getItemId())
        {
        case R.id.menu_edit:
            actions.editContact(contactId);
            break;

        case R.id.menu_share:
            actions.sendSmsToContact(contactId);
            break;

        case R.id.menu_delete:
            DeleteContactDialog.newInstance(contactId).show(getFragmentManager(), null);
            break;
        }
        // Returns true even for items not handled here, which consumes the event.
        return true;
    }

    @Override
    public final void onActivityCreated(Bundle bundle)
    {
        super.onActivityCreated(bundle);
        queryHandler = new ContactVersionQueryHandler(this, getActivity().getContentResolver());
    }

    @Override
    public final void onResume()
    {
        super.onResume();
        if (firstResume)
        {
            firstResume = false;
            (new CardThemeLoadTask(this)).execute(new Void[0]);
            AppLog.debug("initialize");
        }
        ContactVersionQueryHandler contactversionqueryhandler = queryHandler;
        StringBuffer stringbuffer = new StringBuffer();
        // For contact 42 the selection is contact_id='42'.
        stringbuffer.append(ContactsContract.RawContacts.CONTACT_ID).append("='").append(contactversionqueryhandler.host.contactId).append("'");
        // Uses token 0 and a null cookie. The cursor arrives in the handler's onQueryComplete on
        // the UI thread.
        contactversionqueryhandler.startQuery(0, null, ContactsContract.RawContacts.CONTENT_URI, new String[] {
                ContactsContract.RawContacts._ID, "version"
        }, stringbuffer.toString(), null, null);
    }
}
