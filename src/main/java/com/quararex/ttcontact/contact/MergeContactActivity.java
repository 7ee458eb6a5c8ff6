/*
 * Finds raw contacts that look like duplicates and merges the groups the user selects into one raw
 * contact each. findDuplicates first picks a default account, then groups raw contacts by
 * case-insensitive display name, and then, among those left out, by stripped mobile number;
 * finally it loads each group's data. mergeEntities turns each selected group into content
 * provider operations and applies them in batches. The duplicates list is shared with the adapter,
 * whose selected map, keyed by list position, drives both the menu actions and the merge. The
 * AsyncTasks started from onCreate and onClick are cancelled in onDestroy if they are still
 * running.
 */
package com.quararex.ttcontact.contact;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.OnAccountsUpdateListener;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.quararex.ttcontact.AppLog;
import com.quararex.ttcontact.R;
import com.quararex.ttcontact.data.ContactGroup;
import com.quararex.ttcontact.data.DataItem;
import com.quararex.ttcontact.data.RawContact;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * merge duplicate name and phone contact
 * 
 */
public class MergeContactActivity extends Activity implements
	OnAccountsUpdateListener, View.OnClickListener {

    MergeContactTask2 findTask;
    TextView titleView;
    private Account[] accounts;
    ArrayList duplicates = new ArrayList();
    MergeContactAdapter duplicateAdapter;
    /**
     * Index into accounts of the account holding the most non-deleted raw contacts. It is copied
     * into each group's flags, which later selects the target account in mergeEntities.
     */
    int accountIndex = 0;
    CheckBox defaultAccountCheck;
    int selectedAccountIndex;
    /**
     * Static, so it is shared by every instance: maps a raw contact id to the photo id of its
     * aggregate contact, and each findDuplicates run clears and refills it.
     */
    public static HashMap photoIdMap = new HashMap();


    @Override
    public void onAccountsUpdated(final Account[] accounts) {
	// The adapter receives the same array, so the account choices it shows line up with the
	// indexes mergeEntities reads through each group's flags.
	this.accounts = accounts;
	duplicateAdapter.setAccounts(this.accounts);
    }

    /**
     * Builds the operations that fold one group into raw contact rawContactId. Phone and email
     * items with state 1 are deleted by data id, non-primary ones are inserted under rawContactId,
     * and primary ones are left alone. When rawContactId is positive, every other data row of the
     * ids in contactIds, other than phones, emails and names, is copied to it, and each later raw
     * contact in the group is deleted.
     */
    private ArrayList buildEntityOperations(final ContactGroup oc,
	    final String contactIds, final int rawContactId) {
	ArrayList list = new ArrayList();

	for (DataItem item : (ArrayList<DataItem>) oc.phones) {
	    if (item.state == 1) {
		list.add(ContentProviderOperation.newDelete(
			Uri.withAppendedPath(Data.CONTENT_URI, item.id + ""))
			.build());
	    } else if (!item.primary) {

		ContentProviderOperation.Builder b = ContentProviderOperation
			.newInsert(Data.CONTENT_URI)
			.withValue(Data.RAW_CONTACT_ID, rawContactId)
			.withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
			.withValue(Phone.NUMBER, item.value)
			.withValue(Phone.TYPE, item.type)
			.withValue(Phone.LABEL, item.label);
		list.add(b.build());
	    }
	}

	for (DataItem item : (ArrayList<DataItem>) oc.emails) {
	    if (item.state == 1) {
		list.add(ContentProviderOperation.newDelete(
			Uri.withAppendedPath(Data.CONTENT_URI, item.id + ""))
			.build());
	    } else if (!item.primary) {
		ContentProviderOperation.Builder b = ContentProviderOperation
			.newInsert(Data.CONTENT_URI)
			.withValue(Data.RAW_CONTACT_ID, rawContactId)
			.withValue(Data.MIMETYPE, Email.CONTENT_ITEM_TYPE)
			.withValue(Email.DATA, item.value)
			.withValue(Email.TYPE, item.type)
			.withValue(Email.LABEL, item.label);
		list.add(b.build());
	    }
	}

	// mergeEntities passes -1 when the group has no raw contact ids, and in that case no copy or
	// delete is built.
	if (rawContactId > 0) {
	    // contactIds is a comma list such as "9,12". The cursor columns follow dataColumns, so
	    // index 0 is the MIME type and indexes 17 to 22 are DATA14, DATA15 and SYNC1 to SYNC4.
	    Cursor rc = getContentResolver().query(
		    Data.CONTENT_URI,
		    dataColumns,
		    Data.RAW_CONTACT_ID + " in (" + contactIds + ")" + " and "
			    + Data.MIMETYPE
			    + " not in ('"
			    + Phone.CONTENT_ITEM_TYPE
			    + "','"
			    + Email.CONTENT_ITEM_TYPE
			    + "','"
			    + StructuredName.CONTENT_ITEM_TYPE
			    + "')", null,
		    null);

	    if (rc != null && rc.moveToFirst()) {
		try {

		    do {
			ContentValues values = new ContentValues();
			final String typeValue = rc.getString(0);
			// Photo rows copy only the primary flags, the version, DATA14, DATA15 and the sync
			// columns. DATA15 is read with getBlob so it stays as bytes.
			if (typeValue
				.equals(Photo.CONTENT_ITEM_TYPE)) {
			    values.put(Data.MIMETYPE,
				    Photo.CONTENT_ITEM_TYPE);
			    values.put(Data.IS_PRIMARY, rc.getString(1));
			    values.put(Data.IS_SUPER_PRIMARY, rc.getString(2));
			    values.put(Data.DATA_VERSION, rc.getString(3));
			    values.put(Data.DATA14, rc.getString(17));
			    values.put(Data.DATA15, rc.getBlob(18));
			    values.put(Data.SYNC1, rc.getString(19));
			    values.put(Data.SYNC2, rc.getString(20));
			    values.put(Data.SYNC3, rc.getString(21));
			    values.put(Data.SYNC4, rc.getString(22));

			} else {
			    DatabaseUtils.cursorRowToContentValues(rc, values);
			}

			// Set after either branch so every copied row is owned by the target raw contact.
			values.put(Data.RAW_CONTACT_ID, rawContactId);
			ContentProviderOperation.Builder b = ContentProviderOperation
				.newInsert(Data.CONTENT_URI).withValues(values);
			list.add(b.build());
		    }while (rc.moveToNext());
		} finally {
		    rc.close();
		}

	    }

	    // Starts at index 1 because the first id is the target. These deletes are queued after the
	    // data copies within the same list.
	    for (int i = 1; i < oc.rawContactIds.size(); ++i) {
		ContentProviderOperation.Builder b = ContentProviderOperation
			.newDelete(Uri.withAppendedPath(RawContacts.CONTENT_URI,
				oc.rawContactIds.get(i) + ""));
		list.add(b.build());
	    }
	}
	return list;
    }

    /**
     * The order matters: buildEntityOperations reads the photo columns by these positions.
     */
    private final String[] dataColumns = new String[] { Data.MIMETYPE,
	    Data.IS_PRIMARY, Data.IS_SUPER_PRIMARY, Data.DATA_VERSION,
	    Data.DATA1, Data.DATA2, Data.DATA3, Data.DATA4, Data.DATA5,
	    Data.DATA6, Data.DATA7, Data.DATA8, Data.DATA9, Data.DATA10,
	    Data.DATA11, Data.DATA12, Data.DATA13, Data.DATA14, Data.DATA15,
	    Data.SYNC1, Data.SYNC2, Data.SYNC3, Data.SYNC4 };

    /**
     * Returns one map per account, in account order, holding "name" (the account name, a newline,
     * then the formatted count of non-deleted raw contacts) and "userNum". A null array gives an
     * empty list. Because the order matches accounts, a position checked in the chooser list is
     * also an index into accounts.
     */
    private ArrayList getAccountSummaries(final Account[] accountArray) {
	ArrayList summaryList = new ArrayList();
	if (accountArray != null) {
	    for (int i = 0; i < accountArray.length; i++) {

		Cursor c = getContentResolver().query(RawContacts.CONTENT_URI,
			new String[] { RawContacts._ID },
			RawContacts.ACCOUNT_NAME + "=?" + " and "
				+ RawContacts.ACCOUNT_TYPE + " = ?"
				+ " and " + RawContacts.DELETED + "=0",
			new String[] { accountArray[i].name, accountArray[i].type },
			null);

		HashMap map = new HashMap();
		int user = c.getCount();
		String name = accountArray[i].name
			+ "\n"
			+ String.format(getString(R.string.account_user_num), user);
		map.put("name", name);
		map.put("userNum", user);
		summaryList.add(map);
		c.close();
	    }
	}
	return summaryList;
    }

    /**
     * Keeps the account with strictly the most raw contacts, and only a larger count replaces max,
     * so ties keep the earlier account. For example, counts 3, 7, 7 give index 1. accountIndex is
     * not reset first, so with null accounts or all counts at zero it keeps its previous value.
     * Every group already in duplicates then takes that index as flags.
     */
    final void findDefaultAccount() {
	if (accounts != null) {
	    int max = 0;
	    for (int i = 0; i < accounts.length; i++) {
		Cursor c = getContentResolver().query(RawContacts.CONTENT_URI,
			new String[] { RawContacts._ID },
			RawContacts.ACCOUNT_NAME + "=?" + " and "
				+ RawContacts.ACCOUNT_TYPE + " = ?"
				+ " and " + RawContacts.DELETED + "=0",
			new String[] { accounts[i].name, accounts[i].type },
			null);
		int user = c.getCount();
		if (user > max) {
		    max = user;
		    accountIndex = i;
		}
		AppLog.error("user:" + user);
		c.close();
	    }

	}

	AppLog.error("account index is :" + accountIndex);
	for (Object o : duplicates) {
	    ContactGroup oc = (ContactGroup) o;
	    oc.flags = accountIndex;
	}

    }

    // Collects groups of raw contacts sharing a display name or a mobile number into groups.
    static void findDuplicates(final MergeContactActivity activity, final ArrayList groups) {
	HashMap nameMap = new HashMap();
	HashMap photoMap = new HashMap();
	HashMap profileMap = new HashMap();
	// Maps each raw contact id to the DATA7 of its contact_profile data row. The map is handed to
	// each ContactGroup.
	Cursor profileCursor = activity.getContentResolver().query(
		Data.CONTENT_URI,
		new String[] { Data.RAW_CONTACT_ID, Data.DATA7 },
		Data.MIMETYPE + "='vnd.android.cursor.item/contact_profile'",
		null, null);
	if (profileCursor != null) {
	    while (profileCursor.moveToNext()) {
		profileMap.put(profileCursor.getInt(0), profileCursor.getString(1));
	    }
	}
	profileCursor.close();
	AppLog.error("find begin");
	AppLog.error("Step0: find default user account ");
	// Runs before any new group exists, so its loop only touches groups left in the list from
	// before. New groups copy accountIndex themselves.
	activity.findDefaultAccount();
	AppLog.error("Step1: find duplicate display_name");
	ArrayList singles = new ArrayList();
	photoIdMap.clear();
	ContentResolver resolver = activity.getContentResolver();
	// Maps aggregate contact id to photo id, so that each raw contact below can look up its
	// aggregate's photo through CONTACT_ID.
	Cursor contactCursor = resolver.query(Contacts.CONTENT_URI,
		new String[] { Contacts._ID, Contacts.PHOTO_ID }, null, null, null);
	if (contactCursor != null) {
	    while (contactCursor.moveToNext()) {
		photoMap.put(contactCursor.getInt(0), contactCursor.getLong(1));
	    }
	}
	contactCursor.close();
	// Rows are sorted by name and then starred first, and nameGroups keeps insertion order, so the
	// ids under a name come in that order.
	Cursor rawCursor = resolver.query(RawContacts.CONTENT_URI,
		new String[] { RawContacts._ID, "display_name", RawContacts.CONTACT_ID },
		RawContacts.DELETED + "=0", null, "display_name,starred desc");
	LinkedHashMap nameGroups = new LinkedHashMap();
	while (rawCursor.moveToNext()) {
	    int rawId = rawCursor.getInt(0);
	    String name = rawCursor.getString(1);
	    nameMap.put(rawId, name);
	    photoIdMap.put(rawId, (Long) photoMap.get(rawCursor.getInt(2)));
	    // Raw contacts with a null or empty name are still recorded in nameMap but are never
	    // name-grouped. Keys are lowercased, so "Ann" and "ann" share a group.
	    if (!TextUtils.isEmpty(name)) {
		String key = name.toLowerCase();
		ArrayList ids;
		if (nameGroups.containsKey(key)) {
		    ids = (ArrayList) nameGroups.get(key);
		} else {
		    ids = new ArrayList();
		}
		ids.add(Integer.valueOf(rawCursor.getInt(0)));
		nameGroups.put(key, ids);
	    }
	}
	rawCursor.close();
	AppLog.error("Step2: Merger by display_name");
	for (Map.Entry entry : (Set<Map.Entry>) nameGroups.entrySet()) {
	    Object key = entry.getKey();
	    ArrayList ids = (ArrayList) entry.getValue();
	    if (key != null) {
		// Two or more ids form a group. A single id is recorded in singles instead.
		if (ids.size() > 1) {
		    ContactGroup group = new ContactGroup((String) key, ids, profileMap);
		    group.flags = activity.accountIndex;
		    groups.add(group);
		    continue;
		}
		singles.add(new RawContact(((Integer) ids.get(0)).intValue()));
	    }
	}
	AppLog.error("Step3:find duplicate phone/email");
	// Joins every id already in a name group, for example groups {3,8} and {5,9} give "3,8,5,9",
	// so the phone query skips those raw contacts.
	StringBuffer sb = new StringBuffer();
	for (ContactGroup group : (ArrayList<ContactGroup>) groups) {
	    Iterator iterator = group.rawContactIds.iterator();
	    while (iterator.hasNext()) {
		sb.append((Integer) iterator.next() + ",");
	    }
	}
	String groupedIds = sb.length() > 0 ? sb.subSequence(0,
		sb.length() - 1).toString() : "";
	// data2 is the phone type: 2 is TYPE_MOBILE and 17 is TYPE_WORK_MOBILE.
	Cursor phoneCursor = activity.getContentResolver().query(
		Phone.CONTENT_URI,
		new String[] { Phone.RAW_CONTACT_ID, Phone.NUMBER },
		"raw_contact_id not in (" + groupedIds + ") and data2 in (2,17)",
		null, null);
	HashMap phoneGroups = new HashMap();
	if (phoneCursor.getCount() > 0) {
	    while (phoneCursor.moveToNext()) {
		// getStrippedReversed drops separators and reverses the digits, so differently formatted
		// copies of one number share a key. A raw contact is added only once per number, even if
		// it lists that number twice.
		String number = PhoneNumberUtils.getStrippedReversed(phoneCursor.getString(1));
		ArrayList ids;
		if (phoneGroups.containsKey(number)) {
		    ids = (ArrayList) phoneGroups.get(number);
		} else {
		    ids = new ArrayList();
		}
		if (!ids.contains(Integer.valueOf(phoneCursor.getInt(0)))) {
		    ids.add(Integer.valueOf(phoneCursor.getInt(0)));
		}
		phoneGroups.put(number, ids);
	    }
	}
	phoneCursor.close();
	AppLog.error("Step4:find duplicate phone/email");
	for (Map.Entry entry : (Set<Map.Entry>) phoneGroups.entrySet()) {
	    Object key = entry.getKey();
	    ArrayList ids = (ArrayList) entry.getValue();
	    if (key != null) {
		if (ids.size() > 1) {
		    // A group forms only if every id is still in nameMap, which rejects raw contacts the
		    // earlier query skipped, such as deleted ones. The ids leave nameMap whether or not a
		    // group formed, so a raw contact joins at most one phone group.
		    if (allIdsPresent(ids, nameMap)) {
			ContactGroup group = new ContactGroup(nameMap, ids, profileMap);
			group.flags = activity.accountIndex;
			groups.add(group);
		    }
		    for (Integer id : (ArrayList<Integer>) ids) {
			nameMap.remove(id);
		    }
		    continue;
		}
		singles.add(new RawContact(((Integer) ids.get(0)).intValue()));
	    }
	}
	AppLog.error("Step5: Query phone/emails from current DuplicateEntities");
	// Data for the groups from both passes is loaded only once all groups are known.
	for (ContactGroup group : (ArrayList<ContactGroup>) groups) {
	    group.load(resolver);
	}
	AppLog.error("find end");
    }

    /**
     * Stops at the first id missing from the map. An empty list gives true.
     */
    static boolean allIdsPresent(final ArrayList ids, final HashMap map) {
	boolean present = true;
	for (Integer i : (ArrayList<Integer>) ids) {
	    if (!map.containsKey(i)) {
		present = false;
		break;
	    }
	}
	return present;
    }

    /**
     * Returns the size of the adapter's selected map once the final batch applies, or -1 if any
     * batch throws; batches applied before the failure stay applied. Operations build up across
     * groups and are flushed once the list reaches 200, and since the check follows each whole
     * group, one group's operations never span two batches.
     */
    public final int mergeEntities(final HashMap groups) {
	int count = -1;
	ContentResolver resolver = getContentResolver();
	ArrayList opList = new ArrayList();
	for (Map.Entry<Integer, ContactGroup> entry : (Set<Map.Entry<Integer, ContactGroup>>) groups
		.entrySet()) {
	    ContactGroup c = entry.getValue();
	    int baseContact = -1;
	    StringBuffer sb = new StringBuffer();
	    // The first id becomes the target and the rest form otherIds: for example, ids [4,9,12]
	    // give target 4 and "9,12".
	    for (int cid : (ArrayList<Integer>) c.rawContactIds) {
		if (baseContact < 0) {
		    baseContact = cid;
		} else {
		    sb.append(cid + ",");
		}
	    }
	    String otherIds = sb.length() > 0 ? sb.subSequence(0,
		    sb.length() - 1).toString() : "";
	    ArrayList newPairs = buildEntityOperations(c, otherIds, baseContact);
	    opList.addAll(newPairs);

	    // Moves the target raw contact into the account at index flags. With no accounts this
	    // update is skipped.
	    if(accounts !=null && accounts.length>0){
	    ContentProviderOperation.Builder b =ContentProviderOperation.newUpdate(
		    Uri.withAppendedPath(RawContacts.CONTENT_URI, baseContact+"")).withValue(RawContacts.ACCOUNT_TYPE,
			    accounts[c.flags].type).withValue(RawContacts.ACCOUNT_NAME, accounts[c.flags].name);
	    opList.add(b.build());
	    }

	    if (opList.size() >= 200) {
		try {
		    resolver.applyBatch(ContactsContract.AUTHORITY, opList);
		    opList.clear();
		} catch (RemoteException e) {
		    e.printStackTrace();
		    return count;
		} catch (OperationApplicationException e) {
		    e.printStackTrace();
		    return count;
		}
	    }

	}
	try {
	    resolver.applyBatch(ContactsContract.AUTHORITY, opList);
	    count = duplicateAdapter.getSelectedMap().size();
	} catch (RemoteException e) {
	    e.printStackTrace();
	} catch (OperationApplicationException e) {
	    e.printStackTrace();
	}

	return count;
    }

    private MergeContactTask mergeTask;

    @Override
    public void onClick(final View view) {
	switch (view.getId()) {
	case R.id.btn_ok:
	    // Merging starts only when at least one group is selected. Otherwise a short toast is
	    // shown.
	    if (!duplicateAdapter.getSelectedMap().isEmpty()) {
		mergeTask =  new MergeContactTask(this, this);
		mergeTask.execute();
	    } else {
		Toast.makeText(MergeContactActivity.this,
			R.string.contact_merge_empty, Toast.LENGTH_SHORT).show();
	    }
	    break;
	default:
	    break;
	}
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_merge_contacts);

	titleView = (TextView) findViewById(R.id.text_title);

	findViewById(R.id.btn_ok).setOnClickListener(this);

	ListView listView = (ListView) findViewById(R.id.duplicate_contact_list);
	// The header is not selectable and adds one to the list positions, so a position passed to the
	// item listener is one more than its index in duplicates.
	listView.addHeaderView(LayoutInflater.from(this).inflate(R.layout.list_item_padding_top, listView, false),null,false);
	listView.setEmptyView(findViewById(R.id.empty));
	accounts = AccountManager.get(this).getAccounts();
	duplicateAdapter = new MergeContactAdapter(duplicates, this);
	duplicateAdapter.setAccounts(accounts);
	listView.setAdapter(duplicateAdapter);
	listView.setOnItemClickListener(new MergeItemClickListener(this));
	// Passing true also delivers the current accounts at once, so onAccountsUpdated replaces the
	// array read on the line above. The listener is removed in onDestroy.
	AccountManager.get(this).addOnAccountsUpdatedListener(this, null, true);

	findTask = new MergeContactTask2(this, this);
	findTask.execute();

    }

    @SuppressWarnings("deprecation")
    @Override
    protected Dialog onCreateDialog(final int id) {
	Dialog dialog = null;

	switch (id) {
	case 0:
	    ProgressDialog pb = ProgressDialog.show(this,
		    null,
		    getString(R.string.contact_finding_duplicate),
		    false,
		    true,
		    new MergeCancelListener(this));
	    pb.setCanceledOnTouchOutside(false);
	    dialog = pb;
	    break;

	case 1:
	    ProgressDialog mb = ProgressDialog.show(this,
		    null,
		    getString(R.string.contact_merging_duplicate),
		    false,
		    false,
		    null);
	    mb.setCanceledOnTouchOutside(false);
	    dialog = mb;
	    break;
	case 2:
	    AlertDialog.Builder mergeDialog = new AlertDialog.Builder(this);
	    mergeDialog.setTitle(R.string.account_chooser_title);
	    mergeDialog.setCancelable(true);
	    View dialogView = LayoutInflater.from(this).inflate(
		    R.layout.dialog_account_chooser, null);
	    mergeDialog.setView(dialogView);
	    mergeDialog.setPositiveButton(R.string.ok,
		    new MergeConfirmClickListener(this));
	    mergeDialog.setNegativeButton(R.string.cancel,
		    new MergeCancelClickListener(this));
	    dialog = mergeDialog.create();
	    break;

	default:
	    break;
	}
	return dialog;
    }



    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
	getMenuInflater().inflate(R.menu.contact_merge_menu, menu);
	return true;
    }

    @Override
    protected void onDestroy() {
	AccountManager.get(this).removeOnAccountsUpdatedListener(this);
	if (mergeTask != null && mergeTask.getStatus() == AsyncTask.Status.RUNNING) {
	    mergeTask.cancel(true);
	}
	if (findTask != null && findTask.getStatus() == AsyncTask.Status.RUNNING) {
	    findTask.cancel(true);
	}
	// After this, duplicates is null, so any code that runs after onDestroy must not read it.
	if (duplicates != null) {
	    for (Object o : duplicates) {
		ContactGroup pr = (ContactGroup) o;
		pr.clear();
	    }
	    duplicates = null;
	}
	duplicateAdapter.getSelectedMap().clear();
	super.onDestroy();

    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
	// Both branches start their loops from this shared i.
	int i = 0;
	switch (item.getItemId()) {
	case R.id.menu_merge_all_contact:
	    // Select all: every position in duplicates is put into the selected map, mapped to its
	    // group.
	    duplicateAdapter.getSelectedMap().clear();
	    for (; i < duplicates.size(); i++) {
		duplicateAdapter.getSelectedMap().put(i,
			(ContactGroup) duplicates.get(i));
	    }
	    duplicateAdapter.notifyDataSetChanged();
	    break;
	case R.id.menu_merge_none_contact:
	    // Inverts the selection: the selected indexes are remembered, then every other index is
	    // selected. For example, with 4 groups and {0,2} selected, the result is {1,3}.
	    HashMap tempMap = new HashMap();
	    for (Map.Entry entry : (Set<Map.Entry>) duplicateAdapter.getSelectedMap()
		    .entrySet()) {
		Integer index = (Integer) entry.getKey();
		tempMap.put(index, null);

	    }

	    duplicateAdapter.getSelectedMap().clear();
	    for (; i < duplicates.size(); i++) {
		if (!tempMap.containsKey(i)) {
		    duplicateAdapter.getSelectedMap().put(i,
			    (ContactGroup) duplicates.get(i));
		}

	    }

	    tempMap.clear();
	    duplicateAdapter.notifyDataSetChanged();
	    break;
	default:
	    break;
	}
	return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onPrepareDialog(final int id, final Dialog dialog) {

	// Runs each time dialog 2 is shown, so the checkbox is unchecked and the account list is
	// rebuilt from the current accounts every time.
	if (id == 2) {
	    defaultAccountCheck = (CheckBox) dialog
		    .findViewById(R.id.check_default_account);
	    defaultAccountCheck.setChecked(false);
	    ListView accountListView = (ListView) dialog
		    .findViewById(R.id.listview);

	    accountListView
		    .setOnItemClickListener(new MergeSelectionListener(this));
	    SimpleAdapter adapter = new SimpleAdapter(this,
		    getAccountSummaries(accounts),
		    android.R.layout.simple_list_item_single_choice,
		    new String[] { "name" }, new int[] { android.R.id.text1 });
	    accountListView.setAdapter(adapter);
	    accountListView.setFocusable(false);
	    accountListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
	    adapter.notifyDataSetChanged();
	    if (accounts != null && accounts.length > 0) {
		// Pre-checks the account stored in the flags of the group at
		// MergeContactAdapter.selectedCount, which serves here as an index into duplicates.
		int index = ((ContactGroup) duplicates.get(MergeContactAdapter.selectedCount)).flags;
		accountListView.setItemChecked(index, true);/* default checked */
	    }
	}
	super.onPrepareDialog(id, dialog);
    }
}
