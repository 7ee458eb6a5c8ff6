/*
 * Backs up device contacts to the cloud and restores them through ContactsExportImportService,
 * which is bound to this activity and driven by Messenger messages. onCreate binds the service,
 * starts an async count of non-deleted raw contacts and creates the cloud API; onResume reads the
 * cloud count saved in tt_settings. A click checks the network and the cloud user id, then either
 * prompts for activation or asks for confirmation before listeners start the work. Requests carry
 * the chosen account and a reply messenger, and progress appears in a dialog built from the shared
 * progress fields.
 */
package com.quararex.ttcontact.settings;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AuthenticatorDescription;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SyncAdapterType;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.quararex.ttcontact.R;
import com.quararex.ttcontact.activate.ActivationManager;
import com.quararex.ttcontact.activate.ActiveActivity;
import com.quararex.ttcontact.api.TtContactApi;
import com.quararex.ttcontact.service.ContactsExportImportService;
import com.quararex.ttcontact.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class ContactsExportImportActivity extends Activity implements View.OnClickListener{

	private TtContactApi cloudApi;
	
	TextView localCountView;
	TextView remoteCountView;
	ProgressDialog progressDialog;
	
	private String contactsAuthority = "com.android.contacts";

	/**
	 * Candidate accounts from chooseAccount; accountItems holds their display entries in the same
	 * order.
	 */
	ArrayList accounts;
	ArrayList accountItems;
	/**
	 * Null until an account is chosen; chooseAccount sets it directly when only one account is
	 * found.
	 */
	Account selectedAccount = null;
		
	private boolean serviceBound = false;
	private ServiceConnection serviceConnection = new MessengerServiceConnection(this);
	
	/**
	 * serviceMessenger sends to the bound service, and replyMessenger goes out as replyTo;
	 * serviceMessenger must be non-null before a request is sent.
	 */
	Messenger serviceMessenger;
	Messenger replyMessenger;
	
	/**
	 * Import is refused while this is 0 or less, and it is sent as arg1 of the import request.
	 */
	int cloudContactCount = 0;
	
	/**
	 * Linear search by account type. When nothing matches, it returns a description with the phone
	 * name and type that chooseAccount uses and all resource ids 0, so the phone entry still gets
	 * a description.
	 */
	static AuthenticatorDescription findAuthenticatorDescription(String type, AuthenticatorDescription[] descriptions) {
		for(int i = 0; i < descriptions.length; i++) {
			if(descriptions[i].type.equals(type)) {
				return descriptions[i];
			}
		}
		return new AuthenticatorDescription("手机", "phone", 0, 0, 0, 0);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_export_import);
		localCountView = (TextView)findViewById(R.id.text_local_contacts);
		remoteCountView = (TextView)findViewById(R.id.text_remote_contacts);
		findViewById(R.id.export_contacts).setOnClickListener(this);
		findViewById(R.id.import_contacts).setOnClickListener(this);
		
		// BIND_AUTO_CREATE creates the service if needed; it is unbound in onDestroy.
		serviceBound = bindService(
        		new Intent(this, ContactsExportImportService.class), 
        		serviceConnection, 
        		Context.BIND_AUTO_CREATE);
		ContactCountQueryHandler countHandler = new ContactCountQueryHandler(this, this.getContentResolver());
		// Async query of _ID for raw contacts with DELETED=0, using token 0 and no selection args
		// or sort order.
		countHandler.startQuery(0, null, RawContacts.CONTENT_URI, new String[] { RawContacts._ID }, RawContacts.DELETED + "=0" , null, null);
		cloudApi = new TtContactApi(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unbindService(serviceConnection);   	
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Read again on every resume, so a count stored while the screen was away shows when it
		// returns.
		cloudContactCount = getSharedPreferences("tt_settings", MODE_PRIVATE).getInt("contacts_count", 0);
		remoteCountView.setText("云端" + cloudContactCount + "人");
	}

	/**
	 * Builds a new horizontal dialog from progressTitle, progressMax and progress and marks the
	 * run as an export. The back key cancels through BackupCancelListener, but outside touches do
	 * not. Progress is set after show, so a value of 40 of 100, for example, appears at once.
	 */
	static void showExportProgress(ContactsExportImportActivity activity) {
		activity.exporting = true;
		activity.progressDialog = new ProgressDialog(activity);
		activity.progressDialog.setTitle(activity.progressTitle);
		activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		activity.progressDialog.setIndeterminate(false);
		activity.progressDialog.setCancelable(true);
		activity.progressDialog.setCanceledOnTouchOutside(false);
		activity.progressDialog.setMax(activity.progressMax);
		activity.progressDialog.setOnCancelListener(new BackupCancelListener(activity));
		activity.progressDialog.show();
		activity.progressDialog.setProgress(activity.progress);
	}

	/**
	 * Import counterpart of showExportProgress: the same dialog setup, with exporting set to false
	 * and RestoreCancelListener on cancel.
	 */
	static void showImportProgress(ContactsExportImportActivity activity) {
		activity.exporting = false;
		activity.progressDialog = new ProgressDialog(activity);
		activity.progressDialog.setTitle(activity.progressTitle);
		activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		activity.progressDialog.setIndeterminate(false);
		activity.progressDialog.setMax(activity.progressMax);
		activity.progressDialog.setCancelable(true);
		activity.progressDialog.setCanceledOnTouchOutside(false);
		activity.progressDialog.setOnCancelListener(new RestoreCancelListener(activity));
		activity.progressDialog.show();
		activity.progressDialog.setProgress(activity.progress);
	}

	/**
	 * Dismisses the dialog and clears the reference only while it is showing; otherwise the field
	 * is left as it is.
	 */
	static void dismissActivateDialog(ContactsExportImportActivity activity) {
		if (activity.activateDialog != null && activity.activateDialog.isShowing()) {
			activity.activateDialog.dismiss();
			activity.activateDialog = null;
		}
	}

	/**
	 * Sends message what 10 with the selected account; a RemoteException is dropped, so no reply
	 * follows.
	 */
	static void sendExportRequest(ContactsExportImportActivity activity) {
		Message message = Message.obtain(null, 10);
		message.replyTo = activity.replyMessenger;
		message.obj = activity.selectedAccount;
		try {
			activity.serviceMessenger.send(message);
		} catch (RemoteException e) {
		}
	}

	// Returns true when an account chooser dialog was shown, false when the only account was selected directly.
	static boolean chooseAccount(ContactsExportImportActivity activity) {
		// The phone account is always added first, so the list is never empty and index 0 is the
		// default choice.
		Account phoneAccount = new Account("手机", "phone");
		Account[] systemAccounts = AccountManager.get(activity).getAccounts();
		activity.accounts = new ArrayList();
		if (systemAccounts != null) {
			activity.accounts.add(phoneAccount);
			SyncAdapterType[] syncAdapterTypes = ContentResolver.getSyncAdapterTypes();
			HashMap contactSyncTypes = new HashMap();
			// Collects account types that have a sync adapter for the contacts authority; only the
			// keys are read later.
			for (SyncAdapterType type : syncAdapterTypes) {
				if (type.authority.equals("com.android.contacts")) {
					contactSyncTypes.put(type.accountType, type.authority);
				}
			}
			for (Account account : systemAccounts) {
				// An account is added if its type syncs contacts or its name contains "@"; for
				// example, one such account gives the list [phone, account], size 2, so the
				// chooser is shown.
				if (contactSyncTypes.containsKey(account.type) || account.name != null && account.name.contains("@")) {
					activity.accounts.add(account);
				}
			}
		} else {
			activity.accounts.add(phoneAccount);
		}
		// With exactly one account, the phone account, it is selected directly; otherwise a
		// single-choice dialog with item 0 checked is shown, and selectedAccount is not set here.
		if (activity.accounts.size() != 1) {
			activity.accountItems = new ArrayList();
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle(R.string.backup_select_account);
			AuthenticatorDescription[] authDescs = AccountManager.get(activity).getAuthenticatorTypes();
			for (Account account : (ArrayList<Account>) activity.accounts) {
				AccountTypeInfo item = new AccountTypeInfo(activity, account.name, findAuthenticatorDescription(account.type, authDescs));
				activity.accountItems.add(item);
			}
			builder.setSingleChoiceItems(new AccountSelectorAdapter(activity, activity.accountItems), 0, new AccountSelectListener(activity));
			builder.create().show();
			return true;
		}
		activity.selectedAccount = (Account) activity.accounts.get(0);
		return false;
	}

	static void startBackup(ContactsExportImportActivity activity) {
		sendExportRequest(activity);
	}

	/**
	 * Returns cancelRequested, not the exporting flag.
	 */
	static boolean isExporting(ContactsExportImportActivity activity) {
		return activity.cancelRequested;
	}

	/**
	 * Sends message what 20 with the selected account and cloudContactCount in arg1.
	 */
	static void sendImportRequest(ContactsExportImportActivity activity) {
		Message message = Message.obtain(null, 20);
		message.replyTo = activity.replyMessenger;
		message.obj = activity.selectedAccount;
		message.arg1 = activity.cloudContactCount;
		try {
			activity.serviceMessenger.send(message);
		} catch (RemoteException e) {
		}
	}
	
	/**
	 * True for an export dialog and false for an import; set by the two show progress helpers.
	 */
	boolean exporting = true;
	
	
	/**
	 * Title, current value and maximum for the next progress dialog; the defaults give an empty
	 * title and a bar from 0 to 100.
	 */
	String progressTitle = "";
	int progress = 0;
	int progressMax = 100;
	boolean cancelRequested = false;
	
	
	Handler handler = new ProgressHandler(this);

	/**
	 * Needs network and a SIM; without a SIM, it opens manual activation instead. Otherwise it
	 * shows a non-cancelable dialog kept in activateDialog and starts login, passing the manager
	 * to the callback.
	 */
	public final void activate() {
		if (!NetworkUtils.isNetworkAvailable(this)) {
    		Toast.makeText(this, R.string.phone_verify_networkfailed, Toast.LENGTH_SHORT).show();
    		return;
    	}
		if (!NetworkUtils.hasSimCard(this)) {
			//没有SIM卡增加手动验证
        	Toast.makeText(this, R.string.regist_no_sim_needs_manual, Toast.LENGTH_SHORT).show();
        	openActivation();
    		return;
		} 
		
		activateDialog = ProgressDialog.show(this,
                null,
                this.getText(R.string.activiting),
                true,
                false);
		activateDialog.setCanceledOnTouchOutside(false);
		ActivationManager am = ActivationManager.create(this);
		am.startLogin(new ExportImportActivationCallback(this, am), true);
	}
	
	final void openActivation() {
		Intent intent = new Intent(this, ActiveActivity.class);
		startActivity(intent);
	}
	
	ProgressDialog activateDialog;

	@Override
	public void onClick(View v) {
		// Read before the network check, so it is fetched even when the click is then rejected.
		String snda_id = cloudApi.getUserId();
		if (!NetworkUtils.isNetworkAvailable(this)) {
			Toast.makeText(getApplicationContext(), R.string.no_network, Toast.LENGTH_SHORT).show();
			return;
		}
		switch (v.getId()) {
		case R.id.export_contacts:
			// 备份
			if (TextUtils.isEmpty(snda_id) || snda_id.equals("0")) {
				// 先激活
				new AlertDialog.Builder(this)
				.setMessage(R.string.backup_activie)
				.setPositiveButton(R.string.active_now, new ExportImportClickListenerA(this))
				.setNegativeButton(R.string.active_later, null)
				.create().show();
			} else {
				new AlertDialog.Builder(this)
				.setTitle(R.string.hint)
				.setMessage(R.string.contacts_backup_note)
				.setPositiveButton(R.string.yes, new BackupConfirmListener(this))
				.setNegativeButton(R.string.no, null)
				.create().show();
			}
			break;
		case R.id.import_contacts:
			// 还原
			if (TextUtils.isEmpty(snda_id) || snda_id.equals("0")) {
				// 先激活
				new AlertDialog.Builder(this)
				.setMessage(R.string.restore_activie)
				.setPositiveButton(R.string.active_now, new ExportImportClickListenerB(this))
				.setNegativeButton(R.string.active_later, null)
				.create().show();
			} else {
				if (cloudContactCount <= 0) {
					Toast.makeText(this, "云端暂无备份数据", Toast.LENGTH_LONG).show();
					return;
				}
				new AlertDialog.Builder(this)
				.setTitle(R.string.hint)
				.setMessage(R.string.contacts_restore_note)
				.setPositiveButton(R.string.yes, new RetryClickListener(this))
				.setNegativeButton(R.string.no, null)
				.create().show();
			}
			break;
		}
	}
}
