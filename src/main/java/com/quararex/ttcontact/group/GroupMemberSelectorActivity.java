/*
 * Lets the user pick contacts that are not yet in a group and add them to it. Loading starts on
 * the first resume and on every search change through GroupQueryHandler. That handler chains a
 * query for the group's member contact ids into a filtered contact list for the adapter and a
 * contact-to-raw-contact map. The OK button turns the selected contacts into group membership
 * inserts applied in one batch.
 */
package com.quararex.ttcontact.group;

import android.app.Activity;
import android.content.AsyncQueryHandler;
import android.content.ContentProviderOperation;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.PhoneLookup;
import android.provider.ContactsContract.RawContacts;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.quararex.ttcontact.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class GroupMemberSelectorActivity extends Activity implements Handler.Callback, View.OnClickListener {

	ProgressBar progressBar;
	ListView listView;
	AsyncQueryHandler queryHandler;
	GroupMemberAdapter adapter;
	private boolean firstResume;
	TextView titleView;
	static String[] contactProjection = new String[] { PhoneLookup.DISPLAY_NAME, Photo.PHOTO_ID, Contacts._ID };
	private String groupId;
	private String groupName;
	private EditText searchEdit;
	/**
	 * GroupQueryHandler reads column 0 of this as the contact id.
	 */
	private static String[] contactIdProjection = new String[] { RawContacts.CONTACT_ID };
	/**
	 * loadRawContactIds relies on this order: the raw id at column 0 and the contact id at column
	 * 1.
	 */
	static String[] rawContactProjection = new String[] { RawContacts._ID, RawContacts.CONTACT_ID };
	/**
	 * Starts empty, so the first contact query matches every name through '%%'.
	 */
	String searchText = "";
	ArrayList filteredIds = new ArrayList();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_memeber_selector);
		// Makes onResume run the initial load once per instance; later reloads come from the
		// search watcher.
		firstResume = true;
		progressBar = (ProgressBar) findViewById(R.id.progress);
		findViewById(R.id.btn_ok).setOnClickListener(this);
		titleView=(TextView)findViewById(R.id.text_title);
		// The title counts selected contacts and starts at 0.
		titleView.setText(String.format(getString(R.string.group_selector_title), 0));
		searchEdit = (EditText) findViewById(R.id.edit_search);
		searchEdit.addTextChangedListener(new SearchTextWatcher(this));

		listView = (ListView) findViewById(R.id.listview);
		queryHandler = new GroupQueryHandler(this);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			groupId = bundle.getString("group_id");
			groupName = bundle.getString("group_name");
		}
		hintView = (TextView) findViewById(R.id.hint_text);

		ImageView searchImg = (ImageView) findViewById(R.id.image_fast_scroll);
		searchImg.setOnTouchListener(fastScrollTouchListener);
		listView.setOnItemClickListener(new MemberItemClickListener(this));
	}

	@Override
	protected void onDestroy() {
		if (adapter != null) {
			adapter.close();
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (firstResume) {
			loadGroupMembers();
			firstResume = false;
		}
	}

	final void loadGroupMembers() {
		progressBar.setVisibility(View.VISIBLE);
		// Token 0 selects this group's membership rows and returns their contact ids;
		// GroupQueryHandler chains the next queries from its result.
		queryHandler.startQuery(0, null, Data.CONTENT_URI, contactIdProjection, Data.MIMETYPE + "=? AND " + GroupMembership.GROUP_ROW_ID + "=?", new String[] { GroupMembership.CONTENT_ITEM_TYPE, groupId }, null);
	}

	/**
	 * Open-ended: a parenthesized id list such as '(3,7)' is appended to exclude current members.
	 */
	String contactSelection = Contacts.DISPLAY_NAME + " IS NOT NULL AND " + Contacts.DISPLAY_NAME + "!='' AND " + Contacts._ID
			+ " not in ";

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	String rawContactSelection = RawContacts.DELETED + "= 0 AND " + RawContacts.CONTACT_ID + " not in ";
	/**
	 * Maps contact id to raw contact id, both Long; a contact with several raw contacts keeps
	 * whichever row came last. A selected key must be a Long of equal value to match.
	 */
	HashMap rawIdByContactId = new HashMap();
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_ok:
			if (adapter == null) {
				break;
			}
			final Set selectedItems = adapter.getSelectedItems().entrySet();
			ArrayList<ContentProviderOperation> operations = new ArrayList();
			for (Map.Entry e : (Set<Map.Entry>) selectedItems) {
				// The map is filled by the token 2 query. A contact selected before that query
				// finishes has no entry and is skipped.
				Long rawContactId =(Long) rawIdByContactId.get(e.getKey());
				if (rawContactId == null) {
					continue;
				}
				Log.e("contact", "rawContactId:" + rawContactId);
				operations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI).withValue(ContactsContract.Data.MIMETYPE, GroupMembership.CONTENT_ITEM_TYPE)
						.withValue(GroupMembership.GROUP_ROW_ID, groupId).withValue(ContactsContract.Data.RAW_CONTACT_ID, rawContactId).build());
			}

			try {
				// All inserts go in one batch. The toast counts the inserts built, which can be
				// fewer than the selected contacts, and the activity closes only when the batch
				// succeeds; on either caught failure the trace is printed and the screen stays
				// open.
				getContentResolver().applyBatch(ContactsContract.AUTHORITY, operations);
				final int cnt = operations.size();
				Toast.makeText(this,String.format(getString(R.string.group_member_add_success),cnt), Toast.LENGTH_SHORT).show();
				finish();
			} catch (RemoteException e1) {
				e1.printStackTrace();
			} catch (OperationApplicationException e1) {
				e1.printStackTrace();
			}
		}
	}

	TextView hintView;
	boolean fastScrollActive = false;
	

	private View.OnTouchListener fastScrollTouchListener = new FastScrollTouchListener(this);

}
