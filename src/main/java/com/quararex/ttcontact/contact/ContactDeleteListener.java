/*
 * Handles a click in DeleteContactDialog by deleting the dialog's contactId through
 * ContactActions, then finishing the host activity.
 */
package com.quararex.ttcontact.contact;

import android.content.DialogInterface;

final class ContactDeleteListener
    implements android.content.DialogInterface.OnClickListener
{

    private DeleteContactDialog fragment;

    ContactDeleteListener(DeleteContactDialog deletecontactdialog)
    {
        fragment = deletecontactdialog;
    }

    /**
     * Ignores which button index i was pressed; every click it receives deletes.
     */
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        (new ContactActions(fragment.getActivity())).deleteContact(fragment.contactId);
        fragment.getActivity().finish();
    }
}
