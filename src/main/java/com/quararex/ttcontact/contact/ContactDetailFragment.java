/*
 * Shows one contact's details as a list of sections and edits the contact's group membership and
 * ringtone. onActivityCreated loads group titles, builds one section adapter per name in tabNames,
 * and registers a receiver. It then starts a LoadDataThread. RefreshRunnable later copies
 * loadedContact into displayedContact and redraws the pager, and the email and IM sections read
 * only displayedContact. Static helpers take the fragment as an argument, which lets other classes
 * in the package reach its state.
 */
package com.quararex.ttcontact.contact;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.content.BroadcastReceiver;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.OperationApplicationException;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quararex.ttcontact.R;
import com.quararex.ttcontact.data.ContactEntity;
import com.quararex.ttcontact.flick.SectionedListAdapter2;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class ContactDetailFragment extends Fragment {
    /**
     * Decoded contact photo set by loadPhoto; it keeps its earlier value when there is no photo
     * stream or contactId is 0.
     */
    Bitmap photo;
    /**
     * Current custom ringtone URI; when it is null or empty, pickRingtone preselects the default
     * ringtone.
     */
    String ringtoneUri;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment.
     */
    Handler handler = new Handler();
    /**
     * Read from the "contactId" argument in onCreate; loadPhoto treats 0 as no contact.
     */
    long contactId;
    /**
     * Maps group id to display title, as filled by loadGroups; the iteration order of its keys
     * fixes the row order in the group dialog.
     */
    HashMap groups;
    /**
     * displayedContact is what the sections draw; loadedContact holds the newer result that
     * RefreshRunnable copies over it.
     */
    ContactEntity displayedContact;
    ContactEntity loadedContact;
    /**
     * Maps section name to section adapter and is handed to the pager together with tabNames.
     */
    private HashMap adapters;
    /**
     * One instance is registered for both the local "card_update" broadcast and the global
     * "SENT_SMS_ACTION" broadcast.
     */
    private BroadcastReceiver receiver = new ContactReceiver(this);
    /**
     * Section order for the pager; each name must match a key put into adapters in onActivityCreated().
     */
    private static String[] tabNames;
    SectionedListAdapter2 pager;
    static {
        // Eleven names, one per adapter key in onActivityCreated; the array order is the section
        // order.
        String[] strings = new String[11];
        strings[0] = "user_profile";
        strings[1] = "phone";
        strings[2] = "organization";
        strings[3] = "email";
        strings[4] = "im";
        strings[5] = "address";
        strings[6] = "website";
        strings[7] = "event";
        strings[8] = "group";
        strings[9] = "ringtone";
        strings[10] = "note";
        tabNames = strings;
    }

    /**
     * Each call starts a new thread; both flags are passed to LoadDataThread unchanged.
     */
    private void reloadContact(boolean updated, boolean forceRequery) {
        Thread thread = new LoadDataThread(this, updated, forceRequery);
        thread.start();
    }

    /**
     * Static entry point for other classes in the package, since reloadContact is private.
     */
    static void startReload(ContactDetailFragment fragment, boolean updated, boolean forceRequery) {
        fragment.reloadContact(updated, forceRequery);
    }

    /**
     * The id travels in the arguments Bundle, which the fragment keeps across re-creation;
     * onCreate reads it back.
     */
    public static ContactDetailFragment newInstance(long contactId) {
        ContactDetailFragment fragment = new ContactDetailFragment();
        Bundle args = new Bundle();
        args.putLong("contactId", contactId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Reads custom_ringtone for the contact. It returns an empty string when no row matches, and
     * the cursor may yield null when the column is null.
     */
    static String queryCustomRingtone(ContactDetailFragment fragment, long contactId) {
        Cursor cursor = fragment.getActivity().getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                new String[] {"custom_ringtone", "_id"}, "_id='" + contactId + "'", null, null);
        String ringtone = cursor.moveToFirst() ? cursor.getString(0) : "";
        cursor.close();
        return ringtone;
    }

    // Replaces all group memberships of the contact with the given group ids.
    static void saveGroupMembership(ContactDetailFragment fragment, Set groupIds) {
        // The delete comes first in the batch, so the inserts after it become the full new set; an
        // empty set leaves the contact in no group.
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        operations.add(ContentProviderOperation.newDelete(ContactsContract.Data.CONTENT_URI)
                .withSelection("mimetype=? AND contact_id=?",
                        new String[] {"vnd.android.cursor.item/group_membership",
                                String.valueOf(fragment.contactId)}).build());
        ContentResolver resolver = fragment.getActivity().getContentResolver();
        // The new memberships attach to the first raw contact listed for this contact.
        long rawContactId = (Long) ContactUtils.getRawContactIds(resolver, fragment.contactId).get(0);
        for (String groupId : (Set<String>) groupIds) {
            operations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValue("raw_contact_id", Long.valueOf(rawContactId))
                    .withValue("mimetype", "vnd.android.cursor.item/group_membership")
                    .withValue("data1", groupId).build());
        }
        // Batch failures are only printed, and the caller is not told.
        try {
            resolver.applyBatch("com.android.contacts", operations);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (OperationApplicationException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds groups from the provider. "System Group: My Contacts" and "Frequent Contacts" are
     * skipped. Family, Friends, Coworkers and "Starred in Android" get localized titles. Any other
     * title starting "System Group:" loses that prefix, so "System Group: Work" becomes "Work".
     * Titles left empty are dropped. Whole-title matches ignore case, but the prefix check is
     * case-sensitive.
     */
    final void loadGroups() {
        groups.clear();
        Cursor cursor = this.getActivity().getContentResolver().query(ContactsContract.Groups.CONTENT_URI,
                new String[] {
                        ContactsContract.Groups.TITLE,
                        ContactsContract.Groups._ID
                }, null, null, null);
        if (cursor.moveToFirst()) {
            do {
                String groupTitle = cursor.getString(0);
                String groupId = cursor.getString(1);
                if ( groupTitle.compareToIgnoreCase("System Group: My Contacts") != 0 ) {
                    if ( groupTitle.compareToIgnoreCase("Frequent Contacts") != 0 ) {
                        if ( groupTitle.compareToIgnoreCase("System Group: Family") == 0 ) {
                            groupTitle = (String) this.getResources().getText(R.string.system_group_family);
                        } else if ( groupTitle.compareToIgnoreCase("System Group: Friends") == 0 ) {
                            groupTitle = (String) this.getResources().getText(R.string.system_group_friends);
                        } else if ( groupTitle.compareToIgnoreCase("System Group: Coworkers") == 0 ) {
                            groupTitle = (String) this.getResources().getText(R.string.system_group_coworkers);
                        } else if ( groupTitle.compareToIgnoreCase("Starred in Android") == 0 ) {
                            groupTitle = (String) this.getResources().getText(R.string.favorite_group);
                        } else {
                            if ( groupTitle.startsWith("System Group:") ) {
                                groupTitle = groupTitle.substring("System Group:".length()).trim();
                            }
                        }

                        if(!TextUtils.isEmpty(groupTitle)) groups.put(groupId, groupTitle);
                    }
                }
                
            } while(cursor.moveToNext());
        }
        cursor.close();
    }

    /**
     * Builds parallel arrays so that index i in names, checked and ids refers to one group. A box
     * starts checked when displayedContact already lists that group id. selected starts with those
     * ids and goes to both the item listener and the OK listener.
     */
    static void showGroupDialog(ContactDetailFragment fragment) {
        String[] names = new String[fragment.groups.size()];
        boolean[] checked = new boolean[names.length];
        String[] idArray = new String[names.length];
        // idArray already has the exact size, so toArray fills it and returns it; ids and idArray
        // are the same array.
        String[] ids = (String[]) fragment.groups.keySet().toArray(idArray);
        Set selected = new HashSet();
        for (int i = 0; i < ids.length; i++) {
            checked[i] = fragment.displayedContact.groupIds.contains(ids[i]);
            names[i] = (String) fragment.groups.get(ids[i]);
            if (checked[i]) {
                selected.add(ids[i]);
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
        builder.setTitle(R.string.join_group)
                .setNeutralButton(R.string.ok, new ConfirmClickListener(fragment, selected))
                .setMultiChoiceItems(names, checked, new MultiChoiceListener2(fragment, selected, ids));
        AlertDialog dialog = builder.create();
        dialog.setOwnerActivity(fragment.getActivity());
        dialog.show();
    }

    /**
     * Opens the system ringtone picker for type 1 with the default entry shown and silent hidden,
     * preselecting the stored ringtone or else the default one. The result comes back to the
     * hosting activity under request code 2.
     */
    static void pickRingtone(ContactDetailFragment fragment) {
        Intent intent = new Intent("android.intent.action.RINGTONE_PICKER");
        intent.putExtra("android.intent.extra.ringtone.SHOW_DEFAULT", true);
        intent.putExtra("android.intent.extra.ringtone.TYPE", 1);
        intent.putExtra("android.intent.extra.ringtone.SHOW_SILENT", false);
        intent.putExtra("android.intent.extra.ringtone.EXISTING_URI",
                !TextUtils.isEmpty(fragment.ringtoneUri) ? Uri.parse(fragment.ringtoneUri)
                        : RingtoneManager.getDefaultUri(1));
        fragment.getActivity().startActivityForResult(intent, 2);
    }

    /**
     * Does nothing when contactId is 0 or the provider has no photo stream. decodeStream returns
     * null for data it cannot decode, which clears photo.
     */
    static void loadPhoto(ContactDetailFragment fragment) {
        if (fragment.contactId != 0L) {
            InputStream stream = ContactsContract.Contacts.openContactPhotoInputStream(
                    fragment.getActivity().getContentResolver(),
                    ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, fragment.contactId));
            if (stream != null) {
                fragment.photo = BitmapFactory.decodeStream(stream);
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        return layoutInflater.inflate(R.layout.pager_contact_entry, viewGroup, false);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contactId = this.getArguments().getLong("contactId");
    }

    @Override
    public final void onDestroy() {
        LocalBroadcastManager.getInstance(this.getActivity()).unregisterReceiver(receiver);
        // The receiver was registered both locally and globally in onActivityCreated(), so both must be undone
        // here.
        this.getActivity().unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // groups must exist before loadGroups clears it, and every adapter must be in the map
        // before the pager is built from it.
        groups = new HashMap();
        loadGroups();
        adapters = new HashMap();
        ProfileSection profileSection = new ProfileSection(this);
        adapters.put("user_profile", profileSection);

        PhoneListAdapter phoneAdapter = new PhoneListAdapter(this);
        adapters.put("phone", phoneAdapter);

        AddressListAdapter addressAdapter = new AddressListAdapter(this);
        adapters.put("address", addressAdapter);

        OrganizationAdapter organizationAdapter = new OrganizationAdapter(this);
        adapters.put("organization", organizationAdapter);

        EmailAdapter emailAdapter = new EmailAdapter(this);
        adapters.put("email", emailAdapter);

        ImAdapter imAdapter = new ImAdapter(this);
        adapters.put("im", imAdapter);

        GroupSectionAdapter groupAdapter = new GroupSectionAdapter(this);
        adapters.put("group", groupAdapter);

        WebsiteListAdapter websiteAdapter = new WebsiteListAdapter(this);
        adapters.put("website", websiteAdapter);

        NoteListAdapter noteAdapter = new NoteListAdapter(this);
        adapters.put("event", noteAdapter);

        RingtoneListAdapter ringtoneAdapter = new RingtoneListAdapter(this);
        adapters.put("ringtone", ringtoneAdapter);

        NoteSection noteSection = new NoteSection(this);
        adapters.put("note", noteSection);

        // Every name in tabNames has an adapter under the same key above.
        pager = new SectionedListAdapter2(tabNames, adapters);
        LocalBroadcastManager localBroadcaster = LocalBroadcastManager.getInstance(this.getActivity());
        localBroadcaster.registerReceiver(this.receiver, new IntentFilter("card_update"));
        this.getActivity().registerReceiver(this.receiver, new IntentFilter("SENT_SMS_ACTION"));
        // Started last, so the receiver is registered and the pager exists before any loaded
        // result is drawn.
        reloadContact(true, true);
    }
}
