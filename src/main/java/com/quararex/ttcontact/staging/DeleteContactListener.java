/*
 * Deletes the fragment's contact when the dialog button is pressed. If the contact has a profile
 * key, it also asks the watchdog service to handle the removal. It then shows a success toast.
 */
package com.quararex.ttcontact.staging;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.ContactsContract;
import android.widget.Toast;

import com.quararex.ttcontact.R;
import com.quararex.ttcontact.contact.ContactUtils;
import com.quararex.ttcontact.service.WatchdogAlarmService;

final class DeleteContactListener implements DialogInterface.OnClickListener {
    private ContactDialogFragment actions;

    DeleteContactListener(ContactDialogFragment actions) {
        this.actions = actions;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String contactIdString = String.valueOf(actions.contactId);
        // The key is looked up first, while the contact's raw contacts still exist; the delete
        // below removes them.
        String key = ContactUtils.getProfileKey(actions.getActivity(), actions.contactId);
        // Deleting every raw contact whose contact_id matches also removes the aggregate contact.
        // The toast below appears whatever number of rows was deleted.
        actions.getActivity().getContentResolver().delete(ContactsContract.RawContacts.CONTENT_URI,
                "contact_id=?", new String[] { contactIdString });
        // Only contacts with a key reach the service, with action SERVICE_DELETE_CONTACT and the
        // key passed as card_id.
        if (key != null) {
            Intent intent = new Intent(actions.getActivity(), WatchdogAlarmService.class);
            intent.setAction("SERVICE_DELETE_CONTACT");
            intent.putExtra("card_id", key);
            actions.getActivity().startService(intent);
        }
        Toast.makeText(actions.getActivity(), R.string.delete_success,
                Toast.LENGTH_SHORT).show();
    }
}
