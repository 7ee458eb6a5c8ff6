/*
 * Lists every phone-number row in the contacts data table, sorted by display name, so the user can
 * pick one for the quick-dial slot named by the launching intent. The query runs asynchronously
 * through PickerQueryHandler under token 1, and the list uses QuickDialAdapter2 with an index bar
 * for fast scrolling. The first onResume after creation starts the query and registers a contacts
 * observer; onDestroy unregisters it and shuts down the photo cache.
 */
package com.quararex.ttcontact.dialer;

import android.app.Activity;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quararex.ttcontact.AppLog;
import com.quararex.ttcontact.R;
import com.quararex.ttcontact.contact.ContactPhotoCache;

public class ChooseQuickDialContactActivity extends Activity {
	/**
	 * Columns read from phone data rows: row id, owning contact id, photo id, display name and
	 * number.
	 */
	private static String[] projection = { CommonDataKinds.Phone._ID,
		CommonDataKinds.Phone.CONTACT_ID,
		CommonDataKinds.Phone.PHOTO_ID,
		CommonDataKinds.Phone.DISPLAY_NAME, CommonDataKinds.Phone.NUMBER };
	public QuickDialAdapter2 adapter;
	ListView listView;
	TextView hintText;
	ContactPhotoCache contactHelper;
	private PickerQueryHandler queryHandler;
	boolean initialized = false;
	private boolean firstQuery = true;
	private boolean queryPending;
	private ContentObserver contactsObserver = new ContactsChangeObserver(this,
			new Handler());
	/**
	 * Quick-dial slot key taken from the intent's QuickDialSettingActivity.EXTRA_NUMBER extra.
	 */
	String settingKey; 
	
	final void queryContacts() {
		// The progress bar is shown only for the very first query; later queries do not show it
		// again.
		if (firstQuery) {
			// 进度条操作部分
			setProgressVisible(true);
			firstQuery = false;
		}
		// Cancelling token 1 before starting a new query means the result of an older query that
		// has not yet finished is not delivered.
		queryHandler.cancelOperation(1);
		queryHandler.startQuery(1, null,
				ContactsContract.Data.CONTENT_URI, projection,
				CommonDataKinds.Phone.MIMETYPE + "='" + Phone.CONTENT_ITEM_TYPE
						+ "'", null, CommonDataKinds.Phone.DISPLAY_NAME);
	}

	public final void setProgressVisible(boolean visible) {
		ProgressBar progress = (ProgressBar) findViewById(R.id.progress);
		if (progress != null) {
			if (visible) {
				progress.setVisibility(View.VISIBLE);
			} else {
				progress.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle b = getIntent().getExtras();
		settingKey = b.getString(QuickDialSettingActivity.EXTRA_NUMBER);
		setContentView(R.layout.activity_choose_quick_dial_contact);
		queryHandler = new PickerQueryHandler(this, this,
				getContentResolver());
		//设置监听者
		listView = (ListView) findViewById(R.id.list);
		listView.setOnItemClickListener(new ContactChooserItemClickListener(this));
		adapter = new QuickDialAdapter2(this, this);
		listView.setAdapter(adapter);
		contactHelper = new ContactPhotoCache(this);
		hintText = (TextView) findViewById(R.id.hint_text);
		ImageView fastScroll = (ImageView) findViewById(R.id.image_fast_scroll);
		fastScroll.setOnTouchListener(fastScrollTouchListener);
		// Setting the flag here makes the first onResume run the query and register the observer.
		queryPending = true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		contactHelper.shutdown();
		getContentResolver().unregisterContentObserver(contactsObserver);
		queryPending = true;
		System.gc();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Clearing the flag means later resumes neither query again nor register the observer a
		// second time.
		if (queryPending) {
			queryPending = false;
			queryContacts();
			
			AppLog.warn("registerProviderStatusObserver");
			getContentResolver().registerContentObserver(
					Contacts.CONTENT_URI, false, contactsObserver);
		}
	}
	
	/**
	 * As an instance field this is set when the activity is constructed, so it already exists when
	 * onCreate attaches it to the fast-scroll image.
	 */
	private View.OnTouchListener fastScrollTouchListener = new IndexBarTouchListener(
			this);
	
}
