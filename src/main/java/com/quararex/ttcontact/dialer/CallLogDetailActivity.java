/*
 * Shows the call history for a single phone number passed in by the launching intent, with a
 * header carrying the contact's name, a label and a photo, and call and message buttons. onCreate
 * reads the extras, fills the header, builds a number-filtered call-log URI and starts one
 * asynchronous query through CallLogQueryHandler, choosing the query from the call-kind extra.
 * Long-pressing a row opens a context menu whose delete item stores a value from the row's view
 * holder in selectionPosition and then opens a confirmation dialog whose OK button is handled by
 * DeleteCallLogListener.
 */
package com.quararex.ttcontact.dialer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.AsyncQueryHandler;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CallLog;
import android.provider.CallLog.Calls;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quararex.ttcontact.R;

public class CallLogDetailActivity extends Activity {
	/**
	 * Column set shared by all four query helpers below, so every result cursor has the same
	 * columns in this order.
	 */
	private static String[] projection = { Calls._ID, Calls.CACHED_NAME,
			Calls.NUMBER, Calls.DATE, Calls.TYPE, Calls.DURATION };
	CallLogAdapter loader;
	ListView listView;
	TextView callTimes;
	Context context;
	String phoneNumber;
	int selectionPosition;
	private String contactName;
	private String pivot;
	String times;
	int callType;
	private AsyncQueryHandler queryHandler;
	private TextView nameOrNumberView;
	private TextView pivotOrNumberView;
	private ImageView thumbnailView;
	private View headerView;
	private Button messageButton;
	private Button callButton;
	private ContactPhotoLoader photoLoader;
	private Uri queryUri;

	final void queryAll() {
		queryHandler.startQuery(0, null, queryUri, projection, null, null,
				"date DESC");
	}

	final void queryOutgoing() {
		// The selection quotes the library constant, so for outgoing calls it reads type='2'; the
		// incoming and missed helpers differ only in the constant used.
		String selection = "type='" + Calls.OUTGOING_TYPE + "'";
		queryHandler.startQuery(0, null, queryUri, projection, selection, null,
				"date DESC");
	}

	final void queryIncoming() {
		String selection = "type='" + Calls.INCOMING_TYPE + "'";
		queryHandler.startQuery(0, null, queryUri, projection, selection, null,
				"date DESC");
	}

	final void queryMissed() {
		String selection = "type='" + Calls.MISSED_TYPE + "'";
		queryHandler.startQuery(0, null, queryUri, projection, selection, null,
				"date DESC");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_call_logs_detail);
		super.onCreate(savedInstanceState);
		context = this;
		listView = (ListView) findViewById(R.id.calllog_list);
		registerForContextMenu(listView);
		headerView = LayoutInflater.from(context).inflate(
				R.layout.list_header_call_logs_detail, null, false);
		nameOrNumberView = (TextView) headerView
				.findViewById(R.id.name_or_number);
		pivotOrNumberView = (TextView) headerView
				.findViewById(R.id.pivot_or_number);
		callTimes = (TextView) findViewById(R.id.call_times);
		thumbnailView = (ImageView) headerView.findViewById(R.id.thumbnail);
		messageButton = (Button) findViewById(R.id.message);
		callButton = (Button) findViewById(R.id.call);
		// The header and footer are both added as non-selectable rows, so list positions seen by
		// the adapter are offset by the header.
		listView.addHeaderView(headerView, null, false);
		View footerView = getLayoutInflater().inflate(R.layout.null_view,
				listView, false);
		listView.addFooterView(footerView, null, false);
		messageButton.setOnClickListener(new CallDetailSmsClickListener(this));
		callButton.setOnClickListener(new CallDetailCallClickListener(this));

		// intent数据的提取
		Intent intent = getIntent();
		contactName = intent
				.getStringExtra(CallLogDetailActivity.EXTRA_CONTACT_NAME);
		phoneNumber = intent
				.getStringExtra(CallLogDetailActivity.EXTRA_PHONE_NUMBER);
		pivot = intent.getStringExtra(CallLogDetailActivity.EXTRA_CALLD_TYPE);
		times = intent.getStringExtra(CallLogDetailActivity.EXTRA_CALL_TIMES);
		callType = intent.getIntExtra(CallLogDetailActivity.EXTRA_CALL_KIND, 0);
		// With a name, the name goes on top and the label plus number below; without one, the
		// number goes on top and only the label, if any, below.
		if (contactName != null) {
			nameOrNumberView.setText(contactName);
			if (pivot != null) {
				pivotOrNumberView.setText(pivot + " " + phoneNumber);
			} else {
				pivotOrNumberView.setText(phoneNumber);
			}
		} else {
			nameOrNumberView.setText(phoneNumber);
			if (pivot != null) {
				pivotOrNumberView.setText(pivot);
			}
		}
		// queryUri must be built before the switch below, because every query helper reads it.
		queryHandler = new CallLogQueryHandler(this, context
				.getContentResolver());
		// The number is URI-encoded and appended to the provider's filter URI, so the provider
		// returns only calls matching that number.
		queryUri = Uri.withAppendedPath(CallLog.Calls.CONTENT_FILTER_URI,
				Uri.encode(phoneNumber));
		photoLoader = new ContactPhotoLoader(this);
		photoLoader.loadPhoto(thumbnailView, phoneNumber);

		// Call kind 0 (also the default when the extra is absent) loads all calls, 1 outgoing, 2
		// incoming and 3 missed; any other value starts no query.
		switch (callType) {
		case 0:
			queryAll();
			break;
		case 1:
			queryOutgoing();
			break;
		case 2:
			queryIncoming();
			break;
		case 3:
			queryMissed();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle(R.string.operate);
		// The item is added to group 0 with order 6, using ITEM_DELETE_RECORD as its id so
		// onContextItemSelected can recognise it.
		menu.add(0, ITEM_DELETE_RECORD, 6, getText(R.string.menu_delete_record));
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean ret = false;
		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		// The pressed row's view must carry a CallLogViewHolder as its tag, since the cast happens
		// before the item id is checked.
		CallLogViewHolder viewHolder = (CallLogViewHolder) menuInfo.targetView
				.getTag();
		switch (item.getItemId()) {
		case ITEM_DELETE_RECORD:
			Log.i("ttcontactTest", " mSelectionPosition set to "
					+ String.valueOf(viewHolder.callType));
			selectionPosition = viewHolder.callType;
			// showDialog lets the activity create the dialog once through onCreateDialog and reuse
			// it on later deletes.
			showDialog(DIALOG_DELETE);
			ret = true;
			break;
		default:
			ret = super.onContextItemSelected(item);
			break;
		}
		return ret;
	}

	// 这里采用Dialog用来确认删除
	private static final int DIALOG_DELETE = 0;

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DIALOG_DELETE:
			dialog = new AlertDialog.Builder(this)
					.setIcon(android.R.drawable.ic_dialog_info)
					.setTitle(R.string.hint)
					.setMessage(R.string.sure_to_delete_this_call_log)
					.setPositiveButton(R.string.ok, new DeleteCallLogListener(this))
					.setNegativeButton(R.string.cancel, null).create();
			break;
		default:
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Each helper is closed or cleared and then nulled, so a later onDestroy pass does nothing
		// twice.
		if (loader != null) {
			loader.close();
			loader = null;
		}
		if (photoLoader != null) {
			photoLoader.clear();
			photoLoader = null;
		}
	}
	
	private static final int ITEM_DELETE_RECORD = 1;
	/**
	 * Intent extra keys that callers must use; EXTRA_CALL_KIND carries an int from 0 to 3, the
	 * others carry strings.
	 */
	public static final String EXTRA_CONTACT_NAME = "name";
	public static final String EXTRA_PHONE_NUMBER = "phone_number";
	public static final String EXTRA_CALLD_TYPE = "pivot";
	public static final String EXTRA_CALL_TIMES = "times";
	public static final String EXTRA_CALL_KIND = "call_type";
}
