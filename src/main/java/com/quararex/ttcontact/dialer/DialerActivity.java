/*
 * Runs a dialer screen. Keypad presses build a number in dialedNumber and setText shows it in
 * dialNumberView, whose listener onTextChanged sends it to a MatchThread. Results come back
 * through uiHandler to handleMessage, which caches them per digit string and shows them in the
 * contact list. While the number is empty, the list shows the call log instead, which can be
 * requeried by call type through queryHandler. Contacts and call log load asynchronously on the
 * first onResume after onCreate. The tone generator is created in onResume and released in
 * onPause, both under toneLock.
 */
package com.quararex.ttcontact.dialer;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.AsyncQueryHandler;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.quararex.ttcontact.AppLog;
import com.quararex.ttcontact.R;
import com.quararex.ttcontact.TTContactMainActivity;
import com.quararex.ttcontact.contact.ContactUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Needs to be hosted inside a TTContactMainActivity, since onCreate and onTouch cast getParent()
 * to that class.
 */
public class DialerActivity extends ListActivity implements Handler.Callback, TextWatcher,
		View.OnTouchListener {

	/**
	 * Column order is relied on: onListItemClick reads the number as column 1 of the contact
	 * cursor.
	 */
	private static String[] contactProjection = new String[] {
			Contacts.DISPLAY_NAME, Phone.NUMBER, Contacts.PHOTO_ID,
			Phone.CONTACT_ID };
	static String[] callLogProjection = new String[] { Calls._ID,
			Calls.CACHED_NAME, Calls.NUMBER, Calls.DATE, Calls.TYPE };
	ConcurrentHashMap<String, ArrayList<Integer>> matchCache;

	/**
	 * Digits typed so far. It is created in onCreate and copied to dialNumberView after each
	 * change, and that view's text listener runs the filtering.
	 */
	public StringBuilder dialedNumber = null;

	/**
	 * Maps a digit string to the int[] of matching rows that handleMessage received for it;
	 * onTextChanged looks up the string one digit shorter to narrow the next search.
	 */
	private HashMap filterMatchCache = null;
	/**
	 * Set only by findContactIdByNumber, from the first PhoneLookup row.
	 */
	long contactId;

	String quickDialPrefix;
	AsyncQueryHandler queryHandler;

	/**
	 * Call-type selector, made visible only while the dialed number is empty.
	 */
	RadioGroup recentFilter;

	DialerCursorAdapter contactAdapter;
	RecentCallsAdapter callLogAdapter = null;
	CursorIndexTask unusedAdapter = null;
	Object unusedLock = new Object();

	/**
	 * Number picked for an IP call from the context menu, kept while dialog 4 is shown.
	 */
	CharSequence pendingText;

	TextView dialNumberView;
	Cursor currentCursor = null;
	/**
	 * Keypad panel; onDialer toggles it, while hideKeyboard only ever hides it.
	 */
	View keyboardView;

	ArrayList pendingRecords;

	private ToneGenerator toneGenerator;
	private Object toneLock = new Object();

	/**
	 * True until the first filter request after contacts are (re)loaded; while true, onTextChanged
	 * ignores filterMatchCache and searches from scratch.
	 */
	boolean firstFilterPending = true;
	private boolean vibrateEnabled = false;
	private boolean soundEnabled = false;
	/**
	 * Mirrors the system setting for tones while dialing, read in onResume; when false,
	 * playKeyFeedback gives no feedback at all, not even vibration.
	 */
	private boolean dtmfToneEnabled ;


	/**
	 * Vibrates and/or plays the given DTMF tone for a key press, depending on
	 * the user's settings and the current ringer mode.
	 */
	private void playKeyFeedback(int keyNum) {
		if (!dtmfToneEnabled)
			return;

		if (vibrateEnabled || soundEnabled) {
			AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			int ringerMode = am.getRingerMode();
			// Silent and vibrate ringer modes suppress the vibration as well as the tone.
			if ((ringerMode == AudioManager.RINGER_MODE_SILENT)
					|| (ringerMode == AudioManager.RINGER_MODE_VIBRATE)) {
				return;
			}

			// onPause releases and nulls toneGenerator under the same lock, so the null check and
			// the use stay together inside it; while it is null, vibration is skipped too.
			synchronized (toneLock) {
				if (toneGenerator == null) {
					return;
				}
				if (vibrateEnabled) {
					// Vibrates for 20 ms; the tone below plays for 150 ms.
					vibrator.vibrate(20);
				}
				if (soundEnabled) {
					toneGenerator.startTone(keyNum, 150);
				}
			}

		}
	}

	private Vibrator vibrator;

	/**
	 * Resetting firstFilterPending makes the next filter search all rows rather than narrow a
	 * cached row list from before this reload.
	 */
	void onContactsLoaded(Cursor cursor) {
		firstFilterPending = true;
		queryThread.loadContacts(cursor);
	}

	/**
	 * Returns whether PhoneLookup finds any contact with this number, storing the first hit's id
	 * in contactId; the cursor is closed on both outcomes.
	 */
	boolean findContactIdByNumber(String dialedNumber) {
		Uri uri = Uri.withAppendedPath(
				ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
				Uri.encode(dialedNumber));
		Cursor c = null;
		try {
			c = getContentResolver().query(uri,
					new String[] { ContactsContract.PhoneLookup._ID }, null,
					null, null);
			if (c.moveToFirst()) {
				contactId = c.getLong(0);
				return true;
			}

		} finally {
			if (c != null) {
				c.close();
			}
		}
		return false;
	}

	/**
	 * Token 0 loads, asynchronously, every phone data row with a non-empty number, sorted by
	 * display name.
	 */
	final void queryContacts() {
		queryHandler.startQuery(0, null,
				Data.CONTENT_URI, contactProjection,
				Data.MIMETYPE+"='vnd.android.cursor.item/phone_v2' AND "+Phone.NUMBER+" IS NOT NULL AND "+Phone.NUMBER+"!=''", null,
				contactProjection[0]);

	}

	/**
	 * Token 1 loads the whole call log, newest first; the outgoing, incoming and missed variants
	 * share this token and order and add a Calls.TYPE selection of 2, 1 and 3.
	 */
	final void queryCallLog() {
		queryHandler.startQuery(1, null,
				Calls.CONTENT_URI, callLogProjection, null, null,
				"date DESC");

	}

	void queryOutgoingCalls() {
		queryHandler.startQuery(1, null,
				Calls.CONTENT_URI, callLogProjection, "type='2'", null,
				"date DESC");
	}

	/**
	 * Key "1" only shows the hint dialog 6. Any other key calls the number saved under
	 * quick_dial_<key> in tt_settings, and a missing or empty entry shows dialog 7 instead.
	 */
	void quickDial(String key) {
		if (key.equals("1")) {
			showDialog(6);
		} else {
			String number = getSharedPreferences("tt_settings", MODE_PRIVATE)
					.getString("quick_dial_" + key, null);
			if (number != null && !TextUtils.isEmpty(number)) {
				ContactUtils.callNumber(this, number);
			} else {
				showDialog(7);
			}
		}
	}

	void queryIncomingCalls() {
		queryHandler.startQuery(1, null,
				Calls.CONTENT_URI, callLogProjection, "type='1'", null,
				"date DESC");
	}

	void queryMissedCalls() {
		queryHandler.startQuery(1, null,
				Calls.CONTENT_URI, callLogProjection, "type='3'", null,
				"date DESC");
	}

	void copyToClipboard() {
		ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		cm.setText(dialedNumber);
	}

	void hideKeyboard() {
		if (keyboardView.getVisibility() == View.VISIBLE) {
			keyboardView.setVisibility(View.GONE);
		}
	}

	/**
	 * Appends to the current number rather than replacing it, and setText then refilters the list;
	 * a null clipboard text changes nothing.
	 */
	public final void pasteFromClipboard() {
		ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		CharSequence str = cm.getText();
		if (str == null) {
			return;
		}
		dialedNumber.append(str);
		dialNumberView.setText(dialedNumber);
	}

	public void afterTextChanged(Editable s) {
	}

	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}
	


	/**
	 * Message 1 carries a digit string and its matching row indexes from the match thread. They
	 * are cached so that later, longer strings can narrow them, and they are handed to
	 * contactAdapter. The list switches from the call log to contacts if it is not already showing
	 * them, and every message is reported as handled.
	 */
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			String number = msg.getData().getString(MatchThread.KEY_NUMBER);
			int matcheResult[] = msg.getData().getIntArray(
					MatchThread.KEY_COMPUTE_RESULT);
			filterMatchCache.put(number, matcheResult);
			
			contactAdapter.setMatches(matcheResult);
			if (getListView().getAdapter() != contactAdapter) {
				getListView().setAdapter(contactAdapter);
			}
			break;
		}
		return true;
	}

	@Override

	public void onBackPressed() {
		// A back press first clears the number, which brings the call log back; only a back press
		// with an empty number leaves the screen.
		if (dialedNumber.length() != 0) {
			dialedNumber.delete(0, dialedNumber.length());
			dialNumberView.setText(dialedNumber);
		} else {
			super.onBackPressed();
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dial_number:
			AppLog.info("dial number");
			// Tapping the number field while it is empty fills in the first call-log number
			// instead of dialing; when it is not empty, the code dials and returns early, skipping
			// the setText at the end.
			if (dialedNumber.length() == 0) {
				dialedNumber.append(callLogAdapter.getFirstNumber());
			} else {
				ContactUtils
						.dialNumber(this, dialedNumber.toString());
				return;
			}
			break;
		case R.id.keyboard_0:
			dialedNumber.append('0');
			playKeyFeedback(ToneGenerator.TONE_DTMF_0);
			break;
		case R.id.keyboard_1:
			dialedNumber.append('1');
			playKeyFeedback(ToneGenerator.TONE_DTMF_1);
			break;
		case R.id.keyboard_2:
			dialedNumber.append('2');
			playKeyFeedback(ToneGenerator.TONE_DTMF_2);
			break;
		case R.id.keyboard_3:
			dialedNumber.append('3');
			playKeyFeedback(ToneGenerator.TONE_DTMF_3);
			break;
		case R.id.keyboard_4:
			dialedNumber.append('4');
			playKeyFeedback(ToneGenerator.TONE_DTMF_4);
			break;
		case R.id.keyboard_5:
			dialedNumber.append('5');
			playKeyFeedback(ToneGenerator.TONE_DTMF_5);
			break;
		case R.id.keyboard_6:
			dialedNumber.append('6');
			playKeyFeedback(ToneGenerator.TONE_DTMF_6);
			break;
		case R.id.keyboard_7:
			dialedNumber.append('7');
			playKeyFeedback(ToneGenerator.TONE_DTMF_7);
			break;
		case R.id.keyboard_8:
			dialedNumber.append('8');
			playKeyFeedback(ToneGenerator.TONE_DTMF_8);
			break;
		case R.id.keyboard_9:
			dialedNumber.append('9');
			playKeyFeedback(ToneGenerator.TONE_DTMF_9);
			break;
		// Backspace reuses the DTMF 5 tone; on an empty number it only plays the feedback.
		case R.id.keyboard_backspace:
			playKeyFeedback(ToneGenerator.TONE_DTMF_5);
			int length = dialedNumber.length();
			if (length > 0) {
				dialedNumber.deleteCharAt(length - 1);
			}
			break;
		case R.id.keyboard_star:
			dialedNumber.append('*');
			playKeyFeedback(ToneGenerator.TONE_DTMF_S);
			break;
		case R.id.keyboard_pound:
			dialedNumber.append('#');
			playKeyFeedback(ToneGenerator.TONE_DTMF_P);
			break;
		default:
			throw new IllegalArgumentException("unkown btn event" + v.getId());
		}
		// setText fires onTextChanged, which either refilters the contacts or shows the call log.
		dialNumberView.setText(dialedNumber);
	}

	public boolean onContextItemSelected(MenuItem item) {

		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();

		CharSequence number;
		long contactId;
		// The adapter on screen tells which kind of row was long-pressed. Contact rows carry a
		// DialerViewHolder and use the row id as contact id. Call-log rows carry a
		// ContactViewHolder whose pinyinBuffer holds the number, and the contact id is looked up
		// by phone.
		if (getListView().getAdapter() == contactAdapter) {
			TextView numberTxt = ((DialerViewHolder) info.targetView.getTag()).number;
			number = numberTxt.getText();
			
			contactId = info.id;
		} else {
			ContactViewHolder holder = (ContactViewHolder) info.targetView
					.getTag();
			number = new String(holder.pinyinBuffer.data, 0,
					holder.pinyinBuffer.sizeCopied);
			contactId = ContactUtils
					.getContactIdByPhone(
							getApplicationContext(), (String) number);
			
		}
		AppLog.info(number);
		
		// Item ids match onCreateContextMenu: 0 dials, 1 picks an IP prefix via dialog 4, 2 sends
		// SMS, 3 copies, 4 saves and 5 views the contact. Id 6 deletes the call-log row, where
		// info.id is the call-log id.
		switch (item.getItemId()) {
		case 0:
			

			ContactUtils.dialNumber(this, number);
			break;
		case 1:
			pendingText = number;
			showDialog(4);
			break;
		case 2:
			ContactUtils.sendSms(this, number);
			break;
		case 3:
			ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			cm.setText(number);
			break;
		case 4:
			ContactUtils.insertContact(this, number);
			break;
		case 5:
			ContactUtils.openTextEntity(this, contactId);
			break;
		case 6:
			ContactUtils.deleteCallLog(getApplicationContext(), info.id);
			break;
		}

		return true;
	}

	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_dialer);

		// Makes the first onResume load the contacts and the call log, once.
		needsInitialQuery = true;
		queryHandler = new DialerQueryHandler(this);
		recentFilter = (RadioGroup) findViewById(R.id.recent_filter);

		View line = findViewById(R.id.line);
		recentFilter
				.setOnCheckedChangeListener(new RecentFilterListener(this, line));

		dialNumberView = (TextView) findViewById(R.id.dial_number);
		dialNumberView.addTextChangedListener(this);
		dialNumberView.setLongClickable(true);
		DialpadLongClickListener numberLongClick = new DialpadLongClickListener(
				this);
		dialNumberView.setOnLongClickListener(numberLongClick);
		keyboardView = findViewById(R.id.key_board);
		filterMatchCache = new HashMap();
		dialedNumber = new StringBuilder();
		ImageView button0 = (ImageView) findViewById(R.id.keyboard_0);
		button0.setLongClickable(true);
		button0.setOnLongClickListener(numberLongClick);

		ImageView button1 = (ImageView) findViewById(R.id.keyboard_1);
		button1.setLongClickable(true);
		button1.setOnLongClickListener(numberLongClick);
		ImageView button2 = (ImageView) findViewById(R.id.keyboard_2);
		button2.setLongClickable(true);
		button2.setOnLongClickListener(numberLongClick);
		ImageView button3 = (ImageView) findViewById(R.id.keyboard_3);
		button3.setLongClickable(true);
		button3.setOnLongClickListener(numberLongClick);
		ImageView button4 = (ImageView) findViewById(R.id.keyboard_4);
		button4.setLongClickable(true);
		button4.setOnLongClickListener(numberLongClick);
		ImageView button5 = (ImageView) findViewById(R.id.keyboard_5);
		button5.setLongClickable(true);
		button5.setOnLongClickListener(numberLongClick);
		ImageView button6 = (ImageView) findViewById(R.id.keyboard_6);
		button6.setLongClickable(true);
		button6.setOnLongClickListener(numberLongClick);
		ImageView button7 = (ImageView) findViewById(R.id.keyboard_7);
		button7.setLongClickable(true);
		button7.setOnLongClickListener(numberLongClick);
		ImageView button8 = (ImageView) findViewById(R.id.keyboard_8);
		button8.setLongClickable(true);
		button8.setOnLongClickListener(numberLongClick);
		ImageView button9 = (ImageView) findViewById(R.id.keyboard_9);
		button9.setLongClickable(true);
		button9.setOnLongClickListener(numberLongClick);
		// setOnLongClickListener itself makes a view long-clickable, so the backspace needs no
		// setLongClickable call.
		ImageView backButton = (ImageView) findViewById(R.id.keyboard_backspace);
		backButton.setOnLongClickListener(numberLongClick);
		// Any touch on the list selects the dialer tab in the parent (see onTouch).
		getListView().setOnTouchListener(this);

		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		registerForContextMenu(getListView());
		DialerRefreshListener updateChecker = new DialerRefreshListener(this);
		((TTContactMainActivity) getParent()).setUpdateChecker(updateChecker);

		Intent intent = getIntent();
		if (intent != null) {
			String action = intent.getAction();
			if (Intent.ACTION_VIEW.equals(action)) {
				dataUri = intent.getData();
			}
		}
		// queryThread is nulled in onDestroy, so each creation builds a new one; it is given
		// uiHandler, whose messages reach handleMessage.
		if (queryThread == null) {
			queryThread = new MatchThread(getApplicationContext(), uiHandler);
		}
		queryThread.start();
	}

	Uri dataUri;

	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;

		CharSequence number;
		boolean isRecord;
		if (getListView().getAdapter() == contactAdapter) {
			DialerViewHolder viewTag = (DialerViewHolder) info.targetView
					.getTag();
			number = viewTag.number.getText();
			menu.setHeaderTitle(viewTag.displayName.getText());
			isRecord = false;
		} else {
			ContactViewHolder holder = (ContactViewHolder) info.targetView
					.getTag();
			number = new String(holder.pinyinBuffer.data, 0,
					holder.pinyinBuffer.sizeCopied);
			menu.setHeaderTitle(R.string.operate);
			isRecord = true;
		}

		// Numbers in a visible contact group get View contact (id 5), others Save contact (id 4),
		// both at order 5; only call-log rows get Delete record (id 6).
		boolean visible = ContactUtils.isInVisibleGroup(getApplicationContext(), number.toString());

		menu.add(0, 0, 1, getText(R.string.menu_dial));
		menu.add(0, 1, 2, getText(R.string.menu_ip_dial));
		menu.add(0, 2, 3, getText(R.string.menu_send_sms));
		menu.add(0, 3, 4, getText(R.string.menu_copy));
		if (visible) {
			menu.add(0, 5, 5, getText(R.string.menu_view_contact));
		} else {
			menu.add(0, 4, 5, getText(R.string.menu_save_contact));
		}
		if (isRecord) {
			menu.add(0, 6, 6, getText(R.string.menu_delete_record));
		}
	}

	/**
	 * Dialog ids: 0 confirms clearing the call log, 1 offers paste, 4 and 5 choose or enter an IP
	 * prefix, 6 and 7 are quick-dial hints, and 2 and 3 list actions.
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case 7: {
			String residue = getResources().getString(
					R.string.quick_dial_msg_for_button_2_9);
			dialog = new AlertDialog.Builder(this)
					.setIcon(android.R.drawable.ic_dialog_info)
					.setTitle(R.string.hint)
					.setMessage(
							new StringBuilder(String.valueOf(quickDialPrefix)).append(residue)
									.toString())
					.setPositiveButton(R.string.ok,
							new QuickDialSettingListener(this))
					.setNegativeButton(R.string.cancel, null).create();
		}
			break;
		case 4:
			dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.hint)
					.setItems(R.array.ip_call,
							new CallPrefixDialogListener(this)).create();
			break;
		case 6:
			dialog = new AlertDialog.Builder(this)
					.setIcon(android.R.drawable.ic_dialog_info)
					.setTitle(R.string.hint)
					.setMessage(R.string.quick_dial_msg_for_button_1)
					.setPositiveButton(R.string.ok, null).create();
			break;

		case 0:
			dialog = new AlertDialog.Builder(this)
					.setIcon(android.R.drawable.ic_dialog_info)
					.setTitle(R.string.hint)
					.setMessage(R.string.sure_to_clear_call_log)
					.setPositiveButton(R.string.ok,
							new ClearCallLogListener(this))
					.setNegativeButton(R.string.cancel, null).create();
			break;
		case 3:
			dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.operate)
					.setItems(R.array.dialog_exist_phone,
							new DialerMenuListener(this)).create();
			break;
		case 2:
			dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.operate)
					.setItems(R.array.dialog_no_phone,
							new DialerActionListener(this)).create();
			break;
		case 5:
			LayoutInflater inflater = getLayoutInflater();
			View content = inflater.inflate(R.layout.dialog_ip_edit, null,
					false);
			dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.input_ip_prefix)
					.setView(content)
					.setPositiveButton(R.string.ok,
							new ComposeNumberListener(this, content))
					.setNegativeButton(R.string.cancel, null).create();
			break;
		case 1:
			CharSequence paste = getText(R.string.paste);
			dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.operate)
					.setItems(new CharSequence[] { paste },
							new DialerDialogClickListener(this)).create();
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater mif = getMenuInflater();
		mif.inflate(R.menu.dialer_menu, menu);
		return true;
	}

	/**
	 * Releases both adapters and quits the match thread; nulling queryThread lets the next
	 * onCreate build a fresh one.
	 */
	protected void onDestroy() {
		filterMatchCache.clear();
		if (contactAdapter != null) {
			contactAdapter.release();
		}
		if (callLogAdapter != null) {
			callLogAdapter.close();
		}

		if (queryThread != null) {
			queryThread.quit();
			queryThread = null;
		}
		currentCursor = null;
		super.onDestroy();
		System.gc();
	}

	public void onDialer(View sender) {
		if (keyboardView.getVisibility() == View.VISIBLE) {
			keyboardView.setVisibility(View.GONE);
		} else {
			keyboardView.setVisibility(View.VISIBLE);
		}
	}

	protected void onListItemClick(ListView l, View v, int position, long id) {
		String number;
		if (l.getAdapter() == contactAdapter) {
			// Column 1 is Phone.NUMBER in contactProjection.
			number = ((Cursor) contactAdapter.getItem(position)).getString(1);
		} else {
			number = callLogAdapter.getNumberAt(position);
		}
		ContactUtils.callNumber(this, number);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		// Any options item, whichever it is, opens the clear-call-log confirmation.
		showDialog(0);
		return true;
	}

	protected void onPause() {
		super.onPause();

		synchronized (toneLock) {
			if (toneGenerator != null) {
				toneGenerator.release();
				toneGenerator = null;
			}
		}
	}

	/**
	 * showDialog reuses a dialog once it has been created, so the quick-dial message is rebuilt
	 * here on every show from the current quickDialPrefix.
	 */
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		switch (id) {
		case 7:
			String residue = getResources().getString(
					R.string.quick_dial_msg_for_button_2_9);
			((AlertDialog) dialog).setMessage(new StringBuilder(String.valueOf(quickDialPrefix))
					.append(residue).toString());
			break;
		}
	}

	protected void onResume() {
		// A default of 1 treats an absent setting as tones on.
		dtmfToneEnabled = Settings.System
				.getInt(getContentResolver(),
						Settings.System.DTMF_TONE_WHEN_DIALING, 1) == 1;
		synchronized (toneLock) {
			if (toneGenerator == null) {
				try {
					// Volume 60 on ToneGenerator's 0-100 scale; if construction throws,
					// toneGenerator stays null and playKeyFeedback returns early.
					toneGenerator = new ToneGenerator(
							AudioManager.STREAM_MUSIC, 60);
					setVolumeControlStream(AudioManager.STREAM_MUSIC);
				} catch (RuntimeException e) {
					toneGenerator = null;
				}
			}
		}
		if (needsInitialQuery) {
			queryCallLog();
			queryContacts();
			needsInitialQuery = false;
		}

		AppLog.error("reset new calls flag");
		// Marks unseen missed calls as seen, setting Calls.NEW to 0 where TYPE is MISSED_TYPE and
		// NEW is 1, as an asynchronous update with token 5.
		StringBuilder where = new StringBuilder();
		where.append(Calls.TYPE).append("=").append(Calls.MISSED_TYPE)
				.append(" AND ").append(Calls.NEW).append("=1");
		ContentValues changes = new ContentValues(1);
		changes.put(Calls.NEW, "0");
		queryHandler.startUpdate(5, null, Calls.CONTENT_URI, changes,
				where.toString(), null);
		super.onResume();
	}

	protected void onStart() {
		super.onStart();

		// Both preferences are re-read on each start and default to on, so changes made while the
		// screen was away take effect on return.
		SharedPreferences preferences = getSharedPreferences(
				"tt_settings", MODE_PRIVATE);
		soundEnabled = preferences.getBoolean("dialer_sound", true);
		vibrateEnabled = preferences.getBoolean(
                "dialer_vibrate", true);
	}

	protected void onStop() {
		super.onStop();
	}

	private boolean needsInitialQuery;
	MatchThread queryThread = null;
	private Handler uiHandler = new Handler(this);
	
	

	

	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// setText, as this class uses it, reports the whole new text, so count is its length and 0
		// means the number is empty. In that case the call-log list and selector come back and any
		// pending match is cleared.
		if (count == 0) {
			getListView().setAdapter(callLogAdapter);
			recentFilter.setVisibility(View.VISIBLE);
			queryThread.clearPendingQuery();
		} else {
			recentFilter.setVisibility(View.GONE);
				String number = s.toString();
				int length = number.length();
				// A single digit, or the first filter after a reload, is searched from scratch.
				// Otherwise the cached rows for the number minus its last digit are passed: typing
				// 94 after 9 passes the rows found for 9. If that prefix's result has not arrived
				// yet, matchIndex is null, as for a fresh search.
				if (length-1 <= 0 || firstFilterPending) {
					firstFilterPending = false;
					queryThread.requestMatch(number,null);
				} else {
					number = number.substring(0, length-1);
					int[] matchIndex = (int[])filterMatchCache.get(number);
					queryThread.requestMatch(s.toString(),matchIndex);
				}
		}

	}

	View.OnTouchListener touchListener = new TouchHighlightListener(this);

	

	/**
	 * Returns false so the list still handles the touch for scrolling and clicks.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		((TTContactMainActivity)getParent()).selectDialerTab();
		return false;
	}


	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (!hasFocus)
			return;

		// Through reflection, calls TelephonyManager's non-public getITelephony, then
		// cancelMissedCallsNotification on its result; any failure, such as a missing method, is
		// only logged.
		try {
			final TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			final Method getITelephonyMethod = Class
					.forName(tm.getClass().getName())
					.getDeclaredMethod("getITelephony");

			getITelephonyMethod.setAccessible(true);
			final Object iTelephony = getITelephonyMethod.invoke(tm);
			if (iTelephony != null) {
				final Method cancelMissedCallsNotificationMethod = iTelephony
						.getClass().getDeclaredMethod("cancelMissedCallsNotification");
				cancelMissedCallsNotificationMethod.setAccessible(true);
				cancelMissedCallsNotificationMethod.invoke(iTelephony);
			}
		} catch (Exception ex) {
			AppLog.error(ex);
		}

		AppLog.info("clear new Log");
	}

	private boolean unusedFlag = false;
	

}
