/*
 * Shows one contact's details as a vertical list of rows in a scrolling LinearLayout. startQueries
 * sends two async queries through queryHandler: token 0 for the contact row and token 1 for all
 * its data rows, sorted by MIME type. dataMap maps each MIME type to a ContactGroup whose members
 * hold row positions in dataCursor. Each add*Rows method looks up its kind, moves dataCursor to
 * each position and reads columns by their index in dataProjection. The screen also picks a
 * ringtone, edits group membership through managed dialogs, sends SMS invitations and shows a QR
 * row. The first load happens on the first onResume, and a new load runs on any later onResume
 * after requestRequery.
 */
package com.quararex.ttcontact.contact;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Groups;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quararex.ttcontact.AppLog;
import com.quararex.ttcontact.R;
import com.quararex.ttcontact.data.ops.ContactEntityLoader;
import com.quararex.ttcontact.data.vcard.VCardWriter;
import com.quararex.ttcontact.utils.DensityUtils;
import com.quararex.ttcontact.utils.JniHelper;
import com.quararex.ttcontact.utils.PhoneTypeLabels;
import com.quararex.ttcontact.utils.QrCodeBitmaps;
import com.quararex.ttcontact.utils.listitem.ListItemBackgrounds;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;

/**
 * Several static methods take the activity as a parameter and call its private members, such as
 * setContactCursor and sendInvitation. This lets other classes in the package drive it through
 * package-private entry points.
 */
public class ContactTextEntityActivity extends FragmentActivity {

	/**
	 * Set by addGroupRows to the group row, so showGroupNames can rewrite that row's value text
	 * later.
	 */
	View groupView;
	/**
	 * Set by buildContactViews. onActivityResult writes the newly picked ringtone title into this
	 * view's value text, so it relies on the views having been built.
	 */
	View ringtoneView;
	/**
	 * Read from the intent extra "_id" in onCreate. It keys every query, update, intent and
	 * broadcast this screen makes.
	 */
	long contactId;
	String displayName;
	/**
	 * Replaced only through setContactCursor, which also moves the content observer. Its columns
	 * follow contactProjection.
	 */
	Cursor contactCursor;
	/**
	 * Column 0, the display name, is read by buildContactViews for the title bar.
	 */
	private static String contactProjection[] = new String[] {
			Contacts.DISPLAY_NAME, Contacts.PHOTO_ID, Contacts.CUSTOM_RINGTONE };
	private ContactTextQueryHandler queryHandler;
	/**
	 * Holds every data row of the contact, ordered by MIME type. Row builders seek to positions
	 * recorded in dataMap, so those positions are valid only for this exact cursor. It is closed
	 * in onDestroy.
	 */
	Cursor dataCursor;
	/**
	 * True from onCreate until the first onResume has started the queries.
	 */
	private boolean needsLoad;
	/**
	 * The array index equals the column index every reader uses: DATA1 to DATA10 sit at 1 to 10,
	 * _ID at 11 (read for postal addresses) and DATA_VERSION at 12. Reordering this array silently
	 * shifts the meaning of every getString and getInt below.
	 */
	private static String dataProjection[] = new String[] { Data.MIMETYPE, // 0
			Data.DATA1,
			Data.DATA2,
			Data.DATA3,
			Data.DATA4,
			Data.DATA5, // 5
			Data.DATA6, Data.DATA7, Data.DATA8, Data.DATA9, Data.DATA10, // 10
			Data._ID, Data.DATA_VERSION,
			};
	/**
	 * Keyed by MIME type. startQueries clears it before each reload so stale cursor positions are
	 * never reused.
	 */
	HashMap<String, ContactGroup> dataMap;
	/**
	 * Eight density-independent pixels, rounded to pixels in onCreate. For example, density 1.5
	 * gives 8*1.5+0.5 = 12.5, which truncates to 12.
	 */
	int itemBottomMargin;
	/**
	 * Three density-independent pixels in pixels. For example, density 1.5 gives 3*1.5+0.5 = 5.0,
	 * which truncates to 5. It is passed as padding to every row background.
	 */
	int smallSpacing;
	/**
	 * Maps a localized group name to its group row id. getGroupNames fills it in query order and
	 * never clears it, so a repeated call overwrites existing names and adds new ones.
	 */
	LinkedHashMap<String, Long> groupIds;
	/**
	 * Localized names of the groups the contact is currently in. joinGroupNames refills it, and
	 * the group dialog uses it to precheck entries.
	 */
	private HashSet<String> selectedGroups;
	String invitationText;
	/**
	 * The contact's custom ringtone as a URI string. Null or empty means the default ringtone,
	 * both in getRingtoneTitle and in pickRingtone.
	 */
	String ringtoneUri;
	JniHelper phoneHelper;
	/**
	 * A non-zero value makes buildContactViews load and show the contact photo.
	 */
	long photoId;
	/**
	 * Read from the intent extra "FORCE_START". onCardView passes it on and uses it to bypass the
	 * graphic mode preference.
	 */
	private boolean forceStart;

	/**
	 * Request code 0 comes from pickRingtone and request code 1 from onEdit. Any result other than
	 * RESULT_OK is ignored for both.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		AppLog.info(resultCode);
		if (resultCode == RESULT_OK) {
			if (requestCode == 0) {
				Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
				// A null picked URI leaves both the stored ringtone and the shown title unchanged.
				if (uri != null) {
					String ringtoneUri = uri.toString();
					// save the selected uri
					ContentValues values = new ContentValues();
					values.put(Contacts.CUSTOM_RINGTONE, uri.toString());
					ContentResolver resolver = getContentResolver();
					resolver.update(Contacts.CONTENT_URI, values, "_id='"
							+ contactId + "'", null);
					this.ringtoneUri = ringtoneUri;
					((TextView) ringtoneView.findViewById(R.id.value))
							.setText(getRingtoneTitle());
				}
			} else if (requestCode == 1) {
				// After the contact editor returns OK, a local broadcast "card_update" carries the
				// contact id to any receivers registered with LocalBroadcastManager.
				Intent intent = new Intent("card_update");
				intent.putExtra("id", contactId);
				LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu items for use in the action bar
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.contact_entry_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle presses on the action bar items
		ContactActions actions = new ContactActions(this);
		switch (item.getItemId()) {

		case R.id.menu_edit:
			actions.editContact(contactId);
			break;
		case R.id.menu_share:
			actions.sendSmsToContact(contactId);
			break;
		case R.id.menu_delete:
			DeleteContactDialog.newInstance(contactId).show(
					getSupportFragmentManager(), null);
			break;
		}

		// Returns true for every item, including ids not handled above, so no selection reaches
		// the superclass.
		return true;
	}

	// Background position of a row: 0 single, 1 top, 2 middle, 3 bottom
	private static int getItemPosition(int idx, int count) {
		// Example: with count 3, idx 0, 1 and 2 give 1, 2 and 3. With count 1, any idx gives 0,
		// which is why buildContactViews passes (1, 1) for the lone QR row.
		int location = 1;
		if (count == 1) {
			location = 0;
		} else if (idx == 0) {
			location = 1;
		} else if (idx == count - 1) {
			location = 3;
		} else {
			location = 2;
		}
		return location;
	}

	/**
	 * Inflates the shared icon/type/value row against root without attaching it. The row therefore
	 * gets LinearLayout parameters that setBottomMargin can cast, and the caller adds it after
	 * adjusting margins and background.
	 */
	static View inflateItemView(ViewGroup root, LayoutInflater inflater,
			int id, CharSequence type, CharSequence value) {
		View view = inflater
				.inflate(R.layout.list_item_contact_common, root, false);
		ImageView icon = (ImageView) view.findViewById(R.id.icon);
		TextView tvType = (TextView) view.findViewById(R.id.type);
		TextView tvValue = (TextView) view.findViewById(R.id.value);
		icon.setImageResource(id);
		tvType.setText(type);
		tvValue.setText(value);
		return view;
	}

	/**
	 * Builds an OR selection over group ids. Example: ids {"3", "7"} give "(_id='3') OR
	 * (_id='7')": the opening parenthesis, then "_id='3')", then " OR (", then "_id='7')".
	 */
	private CharSequence joinGroupNames(String[] ids) {
		StringBuilder builder = new StringBuilder();
		builder.append('(');
		for (int i = 0; i < ids.length; i++) {
			builder.append(Groups._ID).append("=").append("'").append(ids[i])
					.append("')");
			if (i != ids.length - 1) {
				builder.append(" OR (");
			}
		}
		AppLog.debug(builder);
		Cursor groupsCursor = null;
		try {
			String[] PROJECTION = new String[] { Groups.TITLE, };
			ContentResolver resolver = getContentResolver();
			groupsCursor = resolver.query(Groups.CONTENT_URI, PROJECTION,
					builder.toString(), null, null);
			StringBuilder names = new StringBuilder();
			// selectedGroups is cleared and refilled here as a side effect. Titles are localized,
			// nulls from localizeGroupName are dropped and duplicates are skipped, so the names
			// match those getGroupNames offers in the dialog.
			HashSet<String> desserts = selectedGroups;
			desserts.clear();
			Resources res = getResources();
			while (groupsCursor.moveToNext()) {
				String group = localizeGroupName(res, groupsCursor.getString(0));
				if (group != null && !desserts.contains(group)) {
					desserts.add(group);
					names.append(group).append(',');
				}
			}
			// With no names left, the group_no text is returned. Otherwise the last character, the
			// trailing comma, is cut off.
			if (names.length() == 0) {
				return getText(R.string.group_no);
			}
			return names.subSequence(0, names.length() - 1);
		} finally {
			if (groupsCursor != null) {
				groupsCursor.close();
			}
		}
	}

	/**
	 * Compares titles case-insensitively against fixed system titles and returns the matching
	 * localized string. "System Group: My Contacts" yields null, and callers skip null entries.
	 * Any other title is returned unchanged.
	 */
	public static String localizeGroupName(Resources res, String group) {
		if (group.compareToIgnoreCase("System Group: Family") == 0) {
			return res.getString(R.string.system_group_family);
		} else if (group.compareToIgnoreCase("System Group: Friends") == 0) {
			return res.getString(R.string.system_group_friends);
		} else if (group.compareToIgnoreCase("System Group: Coworkers") == 0) {
			return res.getString(R.string.system_group_coworkers);
		} else if (group.compareToIgnoreCase("Starred in Android") == 0) {
			return res.getString(R.string.favorite_group);
		} else if (group.compareToIgnoreCase("System Group: My Contacts") == 0) {
			res.getString(R.string.system_group_my_contact);
			return null;
		}
		return group;
	}

	/**
	 * The old cursor has its observer removed and is closed before the swap, so no observer stays
	 * attached to a closed cursor. Passing null only releases the current cursor, as onDestroy
	 * does.
	 */
	private void setContactCursor(Cursor c) {
		if (contactCursor != null) {
			contactCursor.unregisterContentObserver(observer);
			contactCursor.close();
		}
		contactCursor = c;
		if (contactCursor != null) {
			contactCursor.registerContentObserver(observer);
		}
	}

	/**
	 * Assumes the view carries LinearLayout.LayoutParams, which holds for views inflated against
	 * the LinearLayout root. Each call site sets the margin before addView, so it applies at the
	 * first layout.
	 */
	private void setBottomMargin(View v) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) v
				.getLayoutParams();
		lp.bottomMargin = itemBottomMargin;
	}

	/**
	 * Per Organization columns, index 1 is the company, 4 the title and 5 the department. Lines
	 * are joined in the order company, department, title, and null or empty parts are skipped.
	 * Example: company "Acme" with an empty department and title "Engineer" gives
	 * "Acme\nEngineer".
	 */
	private void addOrganizationRows(ViewGroup parent, LayoutInflater inflater) {
		if (dataMap.containsKey(ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE)) {
			ContactGroup ref = dataMap
					.get(ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE);
			ArrayList<ContactRef> members = ref.members;
			int size = members.size();
			Resources res = getResources();
			Cursor c = dataCursor;
			for (int i = 0; i < size; i++) {
				ContactRef cr = members.get(i);
				c.moveToPosition(cr.position);
				final int type = c.getInt(2);
				final String label = c.getString(3);
				CharSequence typeName = ContactsContract.CommonDataKinds.Organization.getTypeLabel(res, type,
						label);
				StringBuilder builder = new StringBuilder();
				if (!c.isNull(1)) {
					String company = c.getString(1);
					if (!TextUtils.isEmpty(company)) {
						builder.append(company);
					}
				}
				if (!c.isNull(5)) {
					String department = c.getString(5);
					if (!TextUtils.isEmpty(department)) {
						if (builder.length() != 0) {
							builder.append('\n');
						}
						builder.append(department);
					}
				}
				if (!c.isNull(4)) {
					String title = c.getString(4);
					if (!TextUtils.isEmpty(title)) {
						if (builder.length() != 0) {
							builder.append('\n');
						}
						builder.append(title);
					}
				}
				View item = inflateItemView(parent, inflater,
						R.drawable.ico_contact_company, typeName, builder);
				ListItemBackgrounds.setSelectorBackgroundPadded(item,
						getItemPosition(i, size), smallSpacing);
				// Only the last row of each section gets the bottom margin, which leaves a gap
				// between sections.
				if (i == size - 1) {
					setBottomMargin(item);
				}
				parent.addView(item);
			}
		}
	}

	static void updateContactCursor(ContactTextEntityActivity activity, Cursor cursor) {
		activity.setContactCursor(cursor);
	}

	static void sendInvitationTo(ContactTextEntityActivity activity, String address, String invitation) {
		activity.sendInvitation(address, invitation);
	}

	// Replaces the contact's group memberships with the given group ids
	static void saveGroupMembership(ContactTextEntityActivity activity, HashSet<String> groups) {
		// A single batch first deletes every group membership row for the contact, then inserts
		// one row per id in groups. An empty set therefore removes the contact from all groups.
		ArrayList<ContentProviderOperation> opList = new ArrayList<ContentProviderOperation>();
		opList.add(ContentProviderOperation.newDelete(Data.CONTENT_URI)
				.withSelection("mimetype=? AND contact_id=?",
						new String[] { CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE,
								String.valueOf(activity.contactId) }).build());
		ContentResolver resolver = activity.getContentResolver();
		// All new memberships attach to the first raw contact id returned. No inserts are made for
		// other raw contacts of the same contact.
		long rawContactId = (Long) ContactUtils.getRawContactIds(resolver, activity.contactId).get(0);
		for (String groupId : groups) {
			opList.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
					.withValue("raw_contact_id", Long.valueOf(rawContactId))
					.withValue("mimetype", CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE)
					.withValue("data1", groupId).build());
		}
		// Failures are only printed. Nothing is shown to the user, and the displayed group names
		// are not refreshed here.
		try {
			resolver.applyBatch("com.android.contacts", opList);
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (OperationApplicationException e) {
			e.printStackTrace();
		}
	}

	private void sendInvitation(String address, String invitation) {
		// The toast is shown once sendMultipartSms returns to this method.
		ContactUtils.sendMultipartSms(address, invitation);
		Toast.makeText(this, R.string.invitation_sent, Toast.LENGTH_SHORT)
				.show();
	}

	/**
	 * Returns localized names of groups that are visible and not deleted, skipping null names and
	 * duplicates. Each kept name is also recorded in groupIds. When two groups localize to the
	 * same name, only the first id is kept.
	 */
	private String[] getGroupNames() {
		String[] groupNames = null;
		Cursor c = null;
		try {
			String[] PROJECTION = new String[] { Groups._ID, Groups.TITLE, };
			ContentResolver resolver = getContentResolver();
			c = resolver.query(Groups.CONTENT_URI, PROJECTION,
					"deleted=0 and group_visible =1", null, Groups.GROUP_VISIBLE + " DESC");
			Resources res = getResources();
			ArrayList<String> gnames = new ArrayList<String>();
			while (c.moveToNext()) {
				long id = c.getLong(0);
				String name = localizeGroupName(res, c.getString(1));
				if (name != null && !gnames.contains(name)) {
					gnames.add(name);
					groupIds.put(name, id);
				}
			}
			groupNames = gnames.toArray(new String[gnames.size()]);
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return groupNames;
	}

	/**
	 * True between onResume and onStop.
	 */
	boolean resumed = false;
	/**
	 * Set by requestRequery. The next onResume consumes it by reloading.
	 */
	boolean needsRequery = false;
	/**
	 * Built at construction with a Handler on the constructing thread's looper. setContactCursor
	 * registers it on each new contact cursor.
	 */
	private ContentObserver observer = new ContactChangeObserver(this,
			new Handler());

	private void startQueries() {
		AppLog.info("start Query");
		// Clears dataMap and removes all rows before the queries start, so neither old positions
		// nor old views survive into the new load.
		dataMap.clear();
		LinearLayout root = ((LinearLayout) findViewById(R.id.contact_root));
		root.removeAllViews();
		Uri contactUri = ContentUris.withAppendedId(Contacts.CONTENT_URI, contactId);
		queryHandler.startQuery(0, null, contactUri, contactProjection, null,
				null, null);

		Uri.Builder builder = Contacts.CONTENT_URI.buildUpon();
		ContentUris.appendId(builder, contactId);
		builder.appendPath(Contacts.Data.CONTENT_DIRECTORY);
		Uri dataUri = builder.build();
		// Data rows are sorted by MIMETYPE, so rows of the same kind come out next to each other
		// in dataCursor.
		queryHandler.startQuery(1, null, dataUri, dataProjection, null, null,
				Data.MIMETYPE);
	}

	/**
	 * If the "graphic_mode" preference is false, or forceStart is set, this opens
	 * ContactEntryActivity for the same id. Otherwise it finishes. The preference defaults to
	 * true, so with no preference and no forceStart the activity finishes.
	 */
	public void onCardView(View v) {
		if (!getSharedPreferences("tt_settings", Context.MODE_PRIVATE)
				.getBoolean("graphic_mode", true) || forceStart) {
			Intent intent = new Intent(this, ContactEntryActivity.class);
			intent.putExtra("_id", contactId);
			if (forceStart){
				intent.putExtra("FORCE_START", true);
			}
			startActivity(intent);
		} else
			finish();
	}

	/**
	 * Opens the system contact editor with request code 1. A RESULT_OK from it triggers the
	 * "card_update" broadcast in onActivityResult.
	 */
	public void onEdit(View v) {
		Intent intent = new Intent(Intent.ACTION_EDIT);
		Uri uri = ContentUris.withAppendedId(Contacts.CONTENT_URI, contactId);
		intent.setData(uri);
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
	}

	/**
	 * Managed dialog ids: 0 is the group picker, 1 the invitation text dialog and 2 the phone
	 * number chooser. With showDialog, the platform calls this once per id and keeps the dialog,
	 * so lists built here reflect the data at first creation.
	 */
	@Override
	protected Dialog onCreateDialog(final int id) {
		Dialog dialog = null;
		switch (id) {
		case 2: {
			// Assumes the contact has phone rows. inviteWithMessage shows this dialog only when
			// the phone kind is present in dataMap.
			ContactGroup ref = dataMap
					.get(Phone.CONTENT_ITEM_TYPE);
			ArrayList<ContactRef> members = ref.members;
			int size = members.size();
			String items[] = new String[size];
			Cursor data = dataCursor;
			for (int i = 0; i < size; i++) {
				ContactRef member = members.get(i);
				data.moveToPosition(member.position);
				String phone = data.getString(1);
				items[i] = phone;
			}
			dialog = new AlertDialog.Builder(this).setTitle(R.string.invite_to)
					.setItems(items, new ChoiceClickListener(this, items)).create();
			break;
		}
		case 1: {
			dialog = new Dialog(this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.dialog_sms_invite);
			dialog.getWindow().setBackgroundDrawableResource(
					R.drawable.transparent);
			EditText etter = (EditText) dialog.findViewById(R.id.text);
			DialogButtonListener listener = new DialogButtonListener(this, etter,
					dialog);
			Button btn_ok = (Button) dialog.findViewById(R.id.btn_ok);
			Button btn_cancel = (Button) dialog.findViewById(R.id.btn_cancel);
			btn_ok.setOnClickListener(listener);
			btn_cancel.setOnClickListener(listener);
			break;
		}
		case 0: {
			String[] groupNames = getGroupNames();
			// Entries are prechecked from selectedGroups. The same checked array is passed to both
			// listeners, so changes made by one are visible to the other.
			boolean checked[] = new boolean[groupNames.length];
			for (int i = 0; i < groupNames.length; i++) {
				checked[i] = selectedGroups.contains(groupNames[i]);
			}
			dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.join_group)
					.setMultiChoiceItems(groupNames, checked,
							new MultiChoiceListener(this, checked))
					.setNegativeButton(R.string.ok,
							new MultiChoiceConfirmListener(this, groupNames, checked))
					.create();
			break;
		}
		default:
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	/**
	 * Index 1 holds the address, 2 the type and 3 the custom label. Each row's click listener is
	 * given the address.
	 */
	final void addEmailRows(ViewGroup parent, LayoutInflater inflater) {
		View view;
		if (dataMap.containsKey(ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)) {
			ContactGroup ref = dataMap
					.get(ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
			ArrayList<ContactRef> members = ref.members;
			int size = members.size();
			Resources res = getResources();
			Cursor c = dataCursor;
			for (int i = 0; i < size; i++) {
				ContactRef cr = members.get(i);
				c.moveToPosition(cr.position);
				final int type = c.getInt(2);
				final String label = c.getString(3);
				final CharSequence typeName = ContactsContract.CommonDataKinds.Email.getTypeLabel(res, type, label);
				String address = c.getString(1);
				view = inflateItemView(parent, inflater,
						R.drawable.ico_contact_email, typeName, address);
				ListItemBackgrounds.setSelectorBackgroundPadded(view,
						getItemPosition(i, size), smallSpacing);
				if (i == size - 1) {
					setBottomMargin(view);
				}
				view.setOnClickListener(new PhoneActionClickListener(this, address));
				parent.addView(view);
			}
		}
	}

	/**
	 * Joins the names with commas, or shows group_no when the set is empty. HashSet iteration
	 * order is unspecified, so the order of names can vary.
	 */
	static void showGroupNames(ContactTextEntityActivity activity, HashSet<String> groups) {
		TextView value = (TextView) activity.groupView.findViewById(R.id.value);
		StringBuilder builder = new StringBuilder();
		for (String group : groups) {
			builder.append(group).append(',');
		}
		value.setText(builder.length() > 0 ? builder.subSequence(0, builder.length() - 1)
				: activity.getText(R.string.group_no));
	}

	/**
	 * Null or empty shows the default ringtone text. A URI equal to the system default ringtone
	 * URI shows the same text. Any other URI is resolved to its title through RingtoneManager.
	 */
	final CharSequence getRingtoneTitle() {
		Uri defaultUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
		if (TextUtils.isEmpty(ringtoneUri)) {
			return getText(R.string.default_ringtone);
		} else if (defaultUri == null || !defaultUri.toString().equals(ringtoneUri)) {
			Context context = getApplicationContext();
			Ringtone ringtone = RingtoneManager.getRingtone(context, Uri.parse(ringtoneUri));
			return ringtone.getTitle(context);
		}
		return getText(R.string.default_ringtone);
	}

	/**
	 * IM rows are labelled by protocol rather than type: index 5 holds the protocol and 6 the
	 * custom protocol name, while index 1 holds the handle.
	 */
	final void addImRows(ViewGroup parent, LayoutInflater inflater) {
		if (dataMap.containsKey(Im.CONTENT_ITEM_TYPE)) {
			ContactGroup ref = dataMap
					.get(Im.CONTENT_ITEM_TYPE);
			ArrayList<ContactRef> members = ref.members;
			int size = members.size();
			Resources res = getResources();
			Cursor c = dataCursor;
			for (int i = 0; i < size; i++) {
				ContactRef cr = members.get(i);
				c.moveToPosition(cr.position);
				final int type = c.getInt(5);
				final String label = c.getString(6);
				CharSequence typeName = Im.getProtocolLabel(res, type, label);
				String data = c.getString(1);
				View view = inflateItemView(parent, inflater,
						R.drawable.ico_contact_im, typeName, data);
				ListItemBackgrounds.setSelectorBackgroundPadded(view,
						getItemPosition(i, size), smallSpacing);
				if (i == size - 1) {
					setBottomMargin(view);
				}
				parent.addView(view);
			}
		}
	}

	static void requestRequery(ContactTextEntityActivity activity) {
		activity.needsRequery = true;
	}

	// Sends the invitation directly if the contact has one phone, else lets the user pick one
	static void inviteWithMessage(ContactTextEntityActivity activity, String invitation) {
		activity.invitationText = invitation;
		AppLog.info(activity.invitationText);
		// With no phone kind, a no_phones toast is shown. With exactly one phone, the invitation
		// goes straight to its number in DATA1. Otherwise dialog 2 lets the user choose.
		if (activity.dataMap.containsKey(Phone.CONTENT_ITEM_TYPE)) {
			ContactGroup ref = activity.dataMap.get(Phone.CONTENT_ITEM_TYPE);
			ArrayList<ContactRef> members = ref.members;
			AppLog.info(members.size());
			if (members.size() == 1) {
				activity.dataCursor.moveToPosition(members.get(0).position);
				activity.sendInvitation(activity.dataCursor.getString(1), invitation);
			} else {
				activity.showDialog(2);
			}
		} else {
			Toast.makeText(activity, R.string.no_phones, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Per StructuredPostal columns, lines are joined as region (8), city (7), street (4) and
	 * postcode (9), skipping empty parts. Example: an empty region, city "Springfield", street "1
	 * Main St" and postcode "12345" give "Springfield\n1 Main St\n12345". The click listener gets
	 * the data row _id from index 11.
	 */
	final void addAddressRows(ViewGroup parent, LayoutInflater inflater) {
		View view;
		if (dataMap.containsKey(ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE)) {
			ContactGroup ref = dataMap
					.get(ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE);
			ArrayList<ContactRef> members = ref.members;
			int size = members.size();
			Resources res = getResources();
			Cursor c = dataCursor;
			for (int i = 0; i < size; ++i) {
				ContactRef cr = members.get(i);
				c.moveToPosition(cr.position);
				long id = c.getLong(11);
				final int type = c.getInt(2);
				final String label = c.getString(3);
				CharSequence typeName = ContactsContract.CommonDataKinds.StructuredPostal.getTypeLabel(res, type,
						label);
				StringBuilder builder = new StringBuilder();
				if (!TextUtils.isEmpty(c.getString(8))) {
					builder.append(c.getString(8));
				}
				if (!TextUtils.isEmpty(c.getString(7))) {
					if (builder.length() != 0) {
						builder.append('\n');
					}
					builder.append(c.getString(7));
				}

				if (!TextUtils.isEmpty(c.getString(4))) {
					if (builder.length() != 0) {
						builder.append('\n');
					}
					builder.append(c.getString(4));
				}
				if (!TextUtils.isEmpty(c.getString(9))) {
					if (builder.length() != 0) {
						builder.append('\n');
					}
					builder.append(c.getString(9));
				}
				view = inflateItemView(parent, inflater,
						R.drawable.ico_contact_address, typeName, builder);
				ListItemBackgrounds.setSelectorBackgroundPadded(view,
						getItemPosition(i, size), smallSpacing);
				if (i == size - 1) {
					setBottomMargin(view);
				}
				view.setOnClickListener(new ContactActionClickListener(this, id));
				parent.addView(view);
			}
		}
	}

	// Builds the profile card and all detail rows from the loaded cursors
	static void buildContactViews(ContactTextEntityActivity activity) {
		// Requires contactCursor to be positioned on its row. The title bar uses the cursor's
		// display name, while the profile card uses the displayName field.
		String name = activity.contactCursor.getString(0);
		((TextView) activity.findViewById(R.id.title_display_name)).setText(name);
		ViewGroup root = (LinearLayout) activity.findViewById(R.id.contact_root);
		LayoutInflater inflater = activity.getLayoutInflater();
		View profile = inflater.inflate(R.layout.card_contact_user_profile, root, false);
		TextView tvName = (TextView) profile.findViewById(R.id.contact_display_name);
		ImageView portrait = (ImageView) profile.findViewById(R.id.contact_detail_portrait);
		tvName.setText(activity.displayName);
		if (activity.photoId != 0L) {
			Uri uri = ContentUris.withAppendedId(Contacts.CONTENT_URI, activity.contactId);
			InputStream stream = Contacts.openContactPhotoInputStream(activity.getContentResolver(),
					uri);
			Bitmap bitmap = BitmapFactory.decodeStream(stream);
			// The stream is closed after decoding. A null bitmap leaves the layout's default
			// portrait in place.
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (bitmap != null) {
				portrait.setImageBitmap(bitmap);
			}
		}
		Button action = (Button) profile.findViewById(R.id.btn_action);
		// Only the first row of this custom kind is read. DATA1 is the signature, trimmed, and a
		// blank signature hides its view. A zero in DATA9 (index 9) hides the action button.
		// Otherwise the button gets background level 1 and the found_update text. Without this
		// kind, the button opens ShowDialogListener.
		if (activity.dataMap.containsKey("vnd.android.cursor.item/contact_profile")) {
			ContactGroup profileGroup = activity.dataMap.get("vnd.android.cursor.item/contact_profile");
			ArrayList<ContactRef> profileMembers = profileGroup.members;
			int position = profileMembers.get(0).position;
			Cursor c = activity.dataCursor;
			c.moveToPosition(position);
			TextView tvSignature = (TextView) profile.findViewById(R.id.contact_signature);
			String signature = c.getString(1);
			if (signature != null && signature.trim().length() != 0) {
				tvSignature.setText(signature.trim());
			} else {
				tvSignature.setVisibility(View.GONE);
			}
			if (c.getInt(9) == 0) {
				action.setVisibility(View.GONE);
			} else {
				action.getBackground().setLevel(1);
				action.setText(R.string.found_update);
				action.setOnClickListener(new OpenCompareListener(activity));
			}
		} else {
			action.setOnClickListener(new ShowDialogListener(activity));
		}
		((LinearLayout.LayoutParams) profile.getLayoutParams()).topMargin = (int) (activity.itemBottomMargin * 1.3);
		activity.setBottomMargin(profile);
		root.addView(profile);
		// Phone rows use their own layout with two click targets. Both the number area and the SMS
		// image get position-based backgrounds, so the group reads as one rounded block.
		if (activity.dataMap.containsKey(Phone.CONTENT_ITEM_TYPE)) {
			ContactGroup ref = activity.dataMap.get(Phone.CONTENT_ITEM_TYPE);
			ArrayList<ContactRef> members = ref.members;
			int size = members.size();
			Resources res = activity.getResources();
			for (int i = 0; i < size; i++) {
				View item = inflater.inflate(R.layout.list_item_contact_phone, root, false);
				TextView tvType = (TextView) item.findViewById(R.id.phone_type);
				TextView tvNumber = (TextView) item.findViewById(R.id.phone_number);
				ViewGroup numberLayout = (ViewGroup) item.findViewById(R.id.phone_number_layout);
				ImageView smsImage = (ImageView) item.findViewById(R.id.sms_image);
				ContactRef cr = members.get(i);
				Cursor c = activity.dataCursor;
				c.moveToPosition(cr.position);
				int type = c.getInt(2);
				String number = c.getString(1);
				tvNumber.setText(number);
				// A non-zero pivot indexes the region names and is appended to the type, for example
				// "Mobile (name)". Zero adds nothing.
				int pivot = activity.phoneHelper.getNormalizedPhonePivot(number);
				CharSequence typeName = Phone.getTypeLabel(res, type,
						c.getString(3));
				if (pivot != 0) {
					StringBuilder builder = new StringBuilder(typeName);
					typeName = builder;
					builder.append(" (").append(PhoneTypeLabels.locationNames[pivot]).append(')');
				}
				tvType.setText(typeName);
				AppLog.debug(number);
				int position = getItemPosition(i, size);
				switch (position) {
				case 0:
					numberLayout.setBackgroundResource(R.drawable.selector_list_item_phone_single);
					break;
				case 1:
					numberLayout.setBackgroundResource(R.drawable.selector_list_item_phone_top);
					break;
				case 2:
					numberLayout.setBackgroundResource(R.drawable.selector_list_item_phone_middle);
					break;
				case 3:
					numberLayout.setBackgroundResource(R.drawable.selector_list_item_phone_bottom);
					break;
				default:
					break;
				}
				switch (position) {
				case 0:
					smsImage.setBackgroundResource(R.drawable.selector_list_item_sms_single);
					break;
				case 1:
					smsImage.setBackgroundResource(R.drawable.selector_list_item_sms_top);
					break;
				case 2:
					smsImage.setBackgroundResource(R.drawable.selector_list_item_sms_middle);
					break;
				case 3:
					smsImage.setBackgroundResource(R.drawable.selector_list_item_sms_bottom);
					break;
				default:
					break;
				}
				numberLayout.setOnClickListener(new ShareTextListener(activity, number));
				smsImage.setOnClickListener(new CopyTextListener(activity, number));
				if (i == size - 1) {
					activity.setBottomMargin(item);
				}
				root.addView(item);
			}
		}
		// This call order fixes the section order: organization, email, IM, address, website,
		// events, groups, ringtone, notes, then QR. The group, ringtone and QR rows are added even
		// when the contact has no matching data.
		activity.addOrganizationRows(root, inflater);
		activity.addEmailRows(root, inflater);
		activity.addImRows(root, inflater);
		activity.addAddressRows(root, inflater);
		activity.addWebsiteRows(root, inflater);
		activity.addEventRows(root, inflater);
		activity.addGroupRows(root, inflater);
		View ringtone = inflateItemView(root, inflater, R.drawable.ico_contact_music,
				activity.getString(R.string.contact_ringtone), activity.getRingtoneTitle());
		// The ringtone row is a single row (position 0). It is kept in ringtoneView so a newly
		// picked title can be written into it.
		ListItemBackgrounds.setSelectorBackgroundPadded(ringtone, 0, activity.smallSpacing);
		ringtone.setOnClickListener(new PickRingtoneClickListener(activity));
		activity.setBottomMargin(ringtone);
		root.addView(ringtone);
		activity.ringtoneView = ringtone;
		activity.addNoteRows(root, inflater);
		// getItemPosition(1, 1) returns 0, the single-row background. The row starts with the tag
		// Boolean false.
		View qr = inflater.inflate(R.layout.list_item_contact_qr, root, false);
		ListItemBackgrounds.setSelectorBackgroundPadded(qr, getItemPosition(1, 1), activity.smallSpacing);
		qr.setTag(Boolean.valueOf(false));
		qr.setOnClickListener(new QrToggleClickListener(activity));
		activity.setBottomMargin(qr);
		root.addView(qr);
	}

	final void addWebsiteRows(ViewGroup parent, LayoutInflater inflater) {
		View view;
		// Every website row shows the fixed website_section label, and the raw URL from DATA1 goes
		// to both the row and its click listener.
		if (dataMap.containsKey(ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE)) {
			ContactGroup ref = dataMap
					.get(ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE);
			ArrayList<ContactRef> members = ref.members;
			int size = members.size();
			Cursor c = dataCursor;
			for (int i = 0; i < size; i++) {
				ContactRef cr = members.get(i);
				c.moveToPosition(cr.position);
				String url = c.getString(1);
				view = inflateItemView(parent, inflater,
						R.drawable.ico_contact_url,
						(String) getResources()
						.getText(R.string.website_section), url);
				ListItemBackgrounds.setSelectorBackgroundPadded(view,
						getItemPosition(i, size), smallSpacing);
				if (i == size - 1) {
					setBottomMargin(view);
				}
				view.setOnClickListener(new UrlClickListener(this, url));
				parent.addView(view);
			}
		}
	}

	/**
	 * Uses the custom label in DATA3 when it is non-empty. Otherwise it uses the label resource
	 * for the type in DATA2. The date text in DATA1 is shown as stored.
	 */
	final void addEventRows(ViewGroup parent, LayoutInflater inflater) {
		if (dataMap.containsKey(ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE)) {
			ContactGroup ref = dataMap
					.get(ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE);
			ArrayList<ContactRef> members = ref.members;
			int size = members.size();
			Cursor c = dataCursor;
			for (int i = 0; i < size; i++) {
				ContactRef cr = members.get(i);
				c.moveToPosition(cr.position);
				int type = c.getInt(2);
				CharSequence label = c.getString(3);
				if (TextUtils.isEmpty(label)) {
					label = getText(Event.getTypeResource(type));
				}
				CharSequence value = c.getString(1);
				View view = inflateItemView(parent, inflater,
						R.drawable.ico_contact_note, label, value);
				ListItemBackgrounds.setSelectorBackgroundPadded(view,
						getItemPosition(i, size), smallSpacing);
				if (i == size - 1) {
					setBottomMargin(view);
				}
				parent.addView(view);
			}
		}
	}

	/**
	 * A note that is null or empty produces no row.
	 */
	final void addNoteRows(ViewGroup parent, LayoutInflater inflater) {
		if (dataMap.containsKey(ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE)) {
			ContactGroup ref = dataMap
					.get(ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE);
			ArrayList<ContactRef> members = ref.members;
			int size = members.size();
			Cursor c = dataCursor;
			for (int i = 0; i < size; i++) {
				ContactRef cr = members.get(i);
				c.moveToPosition(cr.position);
				String note = c.getString(1);
				if (TextUtils.isEmpty(note)) {
					continue;
				}
				View view = inflateItemView(parent, inflater,
						R.drawable.ico_contact_note, getText(R.string.contact_note), note);
				ListItemBackgrounds.setSelectorBackgroundPadded(view, getItemPosition(i, size), smallSpacing);
				if (i == size - 1) {
					setBottomMargin(view);
				}
				parent.addView(view);
			}
		}
	}

	/**
	 * Always adds exactly one group row. Group ids come from DATA1 of each membership row, and
	 * joinGroupNames turns them into names while refilling selectedGroups. Without memberships,
	 * the row shows group_no.
	 */
	final void addGroupRows(ViewGroup parent, LayoutInflater inflater) {
		View item;
		if (dataMap.containsKey(CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE)) {
			ContactGroup ref = dataMap
					.get(CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE);
			ArrayList<ContactRef> members = ref.members;
			int size = members.size();
			Cursor c = dataCursor;
			StringBuilder builder = new StringBuilder();
			String[] groupIds = new String[size];
			for (int i = 0; i < size; i++) {
				ContactRef cr = members.get(i);
				c.moveToPosition(cr.position);
				String gid = c.getString(1);
				AppLog.info(gid);
				groupIds[i] = gid;
				builder.append(gid);
			}
			CharSequence value = joinGroupNames(groupIds);
			item = inflateItemView(parent, inflater, R.drawable.ico_contact_group,
					getString(R.string.group_section), value);
		} else {
			item = inflateItemView(parent, inflater, R.drawable.ico_contact_group,
					getString(R.string.group_section),
					getText(R.string.group_no));
		}
		ListItemBackgrounds.setSelectorBackgroundPadded(item, 0, smallSpacing);
		item.setOnClickListener(new ShowGroupClickListener(this));
		setBottomMargin(item);
		parent.addView(item);
		groupView = item;
	}

	/**
	 * Loads the full contact, writes it as a vCard together with the "card_id" preference (null
	 * when unset), and encodes it into a QR bitmap 240 dp wide in pixels. The load runs on the
	 * calling thread.
	 */
	static Bitmap createQrBitmap(ContactTextEntityActivity activity) {
		return QrCodeBitmaps.encodeQrBitmap(VCardWriter.toVCard(new ContactEntityLoader(activity.getApplicationContext())
				.loadContact(activity.contactId), activity.getSharedPreferences("tt_settings", Context.MODE_PRIVATE)
				.getString("card_id", null)),
				DensityUtils.dpToPx(activity.getResources(), 240.0F));
	}

	/**
	 * The picker shows a default entry and hides silent. It preselects the current custom
	 * ringtone, or the system default ringtone when none is set. The result returns with request
	 * code 0.
	 */
	static void pickRingtone(ContactTextEntityActivity activity) {
		Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_RINGTONE);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI,
				!TextUtils.isEmpty(activity.ringtoneUri) ? Uri.parse(activity.ringtoneUri)
						: RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
		activity.startActivityForResult(intent, 0);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact_text_entity);
		// The launching intent must carry extras with "_id"; "FORCE_START" reads as false when
		// absent.
		contactId = getIntent().getExtras().getLong("_id");
		forceStart = getIntent().getExtras().getBoolean("FORCE_START");
		queryHandler = new ContactTextQueryHandler(this);
		needsLoad = true;
		dataMap = new HashMap<String, ContactGroup>();
		groupIds = new LinkedHashMap<String, Long>();
		selectedGroups = new HashSet<String>();

		final float scale = getResources().getDisplayMetrics().density;
		itemBottomMargin = (int) (8 * scale + 0.5f);
		smallSpacing = (int) (3 * scale + 0.5f);
		phoneHelper = JniHelper.getInstance();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// setContactCursor(null) unregisters the observer and closes the contact cursor. The data
		// cursor is closed separately.
		setContactCursor(null);
		if (dataCursor != null) {
			dataCursor.close();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		resumed = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The first resume starts the initial load. Later resumes reload only when requestRequery
		// has set needsRequery.
		if (needsLoad) {
			startQueries();
			needsLoad = false;
		}
		AppLog.info("onResume");
		resumed = true;
		if (needsRequery) {
			startQueries();
			needsRequery = false;
		}
	}
}
