/*
 * Settings tab that lists five entries, each keyed by a name in settingKeys and mapped to its own
 * item handler that SectionedListAdapter uses to draw and handle the row. Actions open other
 * screens, run phone verification through ActivationManager, or check for updates on a worker
 * thread that stores the result in fields and posts runnables to the handler. Dialogs are
 * Activity-managed and chosen by integer ids that showDialog, dismissDialog and onCreateDialog
 * must agree on: 0 update check, 1 verify prompt, 2 verifying, 3 new version, 4 override progress.
 * The activity updates the tab badge of TTContactMainActivity, its parent.
 */
package com.quararex.ttcontact.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quararex.recommend.api.RecommendAPI;
import com.quararex.ttcontact.AppLog;
import com.quararex.ttcontact.GuideActivity;
import com.quararex.ttcontact.R;
import com.quararex.ttcontact.TTContactMainActivity;
import com.quararex.ttcontact.activate.ActiveActivity;
import com.quararex.ttcontact.activate.ActivationManager;
import com.quararex.ttcontact.api.ResponseChecks;
import com.quararex.ttcontact.api.TtContactApi;
import com.quararex.ttcontact.api.response.VersionResponse;
import com.quararex.ttcontact.flick.SectionedListAdapter;
import com.quararex.ttcontact.service.SelfUpdateService;
import com.quararex.ttcontact.utils.ChannelUtils;
import com.quararex.ttcontact.utils.NetworkUtils;

import java.util.HashMap;

public class ContactSettingsActivity extends Activity implements DialogInterface.OnCancelListener {
	private ProgressDialog progressDialog;
	

	/**
	 * Created lazily on the first phone verification and reused after that.
	 */
	public ActivationManager activator;
	
	/**
	 * Starts true and is cleared only by getSavedMobileNumber when a stored number is found; no
	 * code here sets it back to true.
	 */
	boolean mobileNumberMissing = true;
	/**
	 * Written by the update-check thread together with newVersionCode before
	 * NewVersionFoundRunnable is posted; dialog 3 renders it as HTML.
	 */
	String updateMessage;
	int newVersionCode;
	
	/**
	 * The order here is the row order given to SectionedListAdapter, and each key needs an entry
	 * in itemHandlers.
	 */
	private static final String[] settingKeys = {
		"info_center", "phone_verify", "check_update", "dialer_setting", "about"
		};
	
	SectionedListAdapter settingAdapter;
	
	private HashMap itemHandlers;
	String[] titles;
	TypedArray icons;

	
	/**
	 * Registered with LocalBroadcastManager in onCreate and unregistered in onDestroy.
	 */
	private BroadcastReceiver inviteReceiver = new InviteReceiver(this);
	
	
	/**
	 * Builds one plain settings row; attachToRoot is false so the list view adds the row itself.
	 */
	static View inflatePrefLine(LayoutInflater inflater, ViewGroup parent, CharSequence title, Drawable icon) {
		View view = inflater.inflate(R.layout.list_item_pref_line, parent, false);
		TextView textView = (TextView) view.findViewById(R.id.text);
		ImageView iconView = (ImageView) view.findViewById(R.id.icon);
		textView.setText(title);
		iconView.setImageDrawable(icon);
		return view;
	}
	
	/**
	 * Like inflatePrefLine, but also fills the oa_account text view with account.
	 */
	static View inflatePhoneVerifyLine(LayoutInflater inflater, ViewGroup parent, String title, String account, Drawable icon) {
		View view = inflater.inflate(R.layout.list_item_phone_verify, parent, false);
		TextView textView = (TextView) view.findViewById(R.id.text);
		ImageView iconView = (ImageView) view.findViewById(R.id.icon);
		TextView accountView = (TextView) view.findViewById(R.id.oa_account);
		textView.setText(title);
		iconView.setImageDrawable(icon);
		accountView.setText(account);
		return view;
	}
	
	/**
	 * Shows the unread count both in the row and on the main tab badge: 0 hides the marker and
	 * clears the number, while 3, for example, shows the marker, the text "3" and the tab badge.
	 * Drawing this row therefore also changes the parent tab.
	 */
	static View inflateInfoCenterLine(ContactSettingsActivity activity, LayoutInflater inflater, ViewGroup parent, int newCount) {
		View view = inflater.inflate(R.layout.list_item_pref_info_center, parent, false);
		ImageView newImage = (ImageView) view.findViewById(R.id.new_img);
		TextView newNumber = (TextView) view.findViewById(R.id.new_number);
		if (newCount == 0) {
			newImage.setVisibility(View.INVISIBLE);
			activity.setMainTabBadge(View.GONE);
			newNumber.setVisibility(View.GONE);
			newNumber.setText("");
		} else {
			newImage.setVisibility(View.VISIBLE);
			activity.setMainTabBadge(View.VISIBLE);
			newNumber.setVisibility(View.VISIBLE);
			newNumber.setText(String.valueOf(newCount));
		}
		return view;
	}
	
	/**
	 * Casts getParent(), so this works only while the activity is hosted inside
	 * TTContactMainActivity; without a parent, the call throws.
	 */
	final void setMainTabBadge(int flag) {
		TTContactMainActivity mainActivity = (TTContactMainActivity)getParent();
		mainActivity.setNewFlagVisibility(flag);
	}
	
	/**
	 * Acts only when message.arg1 is 1 and ignores any other value. The service gets
	 * targetVersion, which is -1 unless something has set it.
	 */
	static void startUpdateDownload(ContactSettingsActivity activity, Message message) {
		if (message.arg1 == 1) {
			AppLog.debug("start download upate...");
			Intent intent = new Intent(activity, SelfUpdateService.class);
			intent.putExtra("target_version", activity.targetVersion);
			activity.startService(intent);
		}
	}
	
	/**
	 * A missing and an empty stored number both give null; a non-empty number is returned and also
	 * clears mobileNumberMissing.
	 */
	static String getSavedMobileNumber(ContactSettingsActivity activity) {
		String number = activity.getSharedPreferences("tt_settings", MODE_PRIVATE).getString("mobile_phone_number", null);
		if (!TextUtils.isEmpty(number)) {
			activity.mobileNumberMissing = false;
		} else {
			number = null;
		}
		return number;
	}
	
	/**
	 * dismissDialog throws if dialog 2 was never shown, so the exception is swallowed and this can
	 * be called at any time.
	 */
	static void dismissVerifyingDialog(ContactSettingsActivity activity) {
		try {
			activity.dismissDialog(2);
		} catch (Exception e) {
		}
	}
	
	// Runs on a worker thread; the result is posted back through the handler.
	static void checkForUpdate(ContactSettingsActivity activity) {
		// The finally block dismisses progress dialog 0 on every exit path, including the early
		// return when the package info is missing.
		try {
			TtContactApi api = new TtContactApi(activity.getApplicationContext());
			PackageInfo packageInfo;
			try {
				packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
				packageInfo = null;
			}
			if (packageInfo == null) {
				return;
			}
			VersionResponse result = api.checkUpdate(packageInfo.versionCode);
			// Failure, no newer version and a found version each post their own runnable to the UI
			// thread.
			if (ResponseChecks.isFailure(result)) {
				activity.handler.post(new UpdateCheckFailedRunnable(activity));
				return;
			}
			if (!result.hasVersion()) {
				activity.handler.post(new NoNewVersionRunnable(activity));
				return;
			}
			// The fields are written before posting so the runnable on the UI thread reads the new
			// values.
			activity.newVersionCode = result.version;
			activity.updateMessage = result.detail;
			activity.handler.post(new NewVersionFoundRunnable(activity));
		} finally {
			try {
				activity.dismissDialog(0);
			} catch (Exception e) {
			}
		}
	}
	
	static void openActivation(ContactSettingsActivity activity) {
		activity.startActivity(new Intent(activity, ActiveActivity.class));
	}
	
	/**
	 * Shows dialog 2 first so it stays on screen while startLogin runs; dismissVerifyingDialog
	 * closes it.
	 */
	static void startPhoneVerify(ContactSettingsActivity activity) {
		if (activity.activator == null) {
			activity.activator = ActivationManager.create(activity);
		}
		activity.showDialog(2);
		activity.activator.startLogin(new PhoneVerifyCallback(activity), true);
	}
	
	public final void openGuide() {
		Intent intent = new Intent(this, GuideActivity.class);
		startActivity(intent);
	}
	public final void openHelp() {
		Intent intent = new Intent(this, HelpActivity.class);
		startActivity(intent);
	}
	/**
	 * Runs posted runnables on the UI thread; it is created with the activity so the update thread
	 * can post to it.
	 */
	final Handler handler = new SettingsHandler(this);
	int targetVersion = -1;
	/**
	 * Refuses a new check while a self-update is running, and needs network before it shows dialog
	 * 0 and starts UpdateCheckRunnable on a new thread.
	 */
	public final void checkUpdate() {
		AppLog.debug("check update");
		if (SelfUpdateService.isRunning()) {
			Toast.makeText(this, R.string.updating_text, Toast.LENGTH_SHORT).show();
		} else {
			if(NetworkUtils.isNetworkAvailable(this)){
				showDialog(0);
				Thread fetchVersion = new Thread(new UpdateCheckRunnable(this));
				fetchVersion.start();
			}else{
				Toast.makeText(this, R.string.update_need_network, Toast.LENGTH_SHORT).show();
			}
		}
		
	}

	/**
	 * Registered on dialog 0 in onCreateDialog; cancelling closes only that dialog.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		dialog.cancel();
	}
	public final void openFeedback() {
		Intent intent = new Intent(this, FeedbackActivity.class);
		startActivity(intent);
	}
	
	/**
	 * There are three outcomes: with network and a SIM, the agreement dialog 1 is shown; with
	 * network but no SIM, manual activation opens in ActiveActivity; with no network, only a toast
	 * is shown.
	 */
	public final void verifyPhone(){
		if(NetworkUtils.isNetworkAvailable(this)){
			if (NetworkUtils.hasSimCard(this)){
				showDialog(1);
			} else{
				Toast.makeText(getApplicationContext(), R.string.you_have_no_sim_need_manual, Toast.LENGTH_SHORT).show();
				openActivation(this);
			}
		}else{
			Toast.makeText(this, R.string.phone_verify_networkfailed, Toast.LENGTH_SHORT).show();
		}
	}
	
	public final void openAbout(){
		Intent intent = new Intent(this, AboutActivity.class);
		startActivity(intent);
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		
		// Filled before SectionedListAdapter is built, because the adapter looks up these handlers
		// by key.
		itemHandlers = new HashMap();
		
		Resources res = getResources();
		
		titles = res.getStringArray(R.array.tt_settings);
		icons = res.obtainTypedArray(R.array.tt_settings_icon);
		
		
		InfoCenterItem infocenterItem = new InfoCenterItem(this);
		itemHandlers.put(settingKeys[0], infocenterItem);
		PhoneNumberItem phoneVerifyItem = new PhoneNumberItem(this);
		itemHandlers.put(settingKeys[1], phoneVerifyItem);
		VersionItem versionItem = new VersionItem(this);
		itemHandlers.put(settingKeys[2], versionItem);
		
		SettingsEntryItem entryItem = new SettingsEntryItem(this);
		itemHandlers.put(settingKeys[3], entryItem);

		SettingsMenuAdapter menuAdapter = new SettingsMenuAdapter(this);
		itemHandlers.put(settingKeys[4], menuAdapter);

		settingAdapter = new SectionedListAdapter(settingKeys, itemHandlers);
		
		ListView lv = (ListView) this.findViewById(R.id.setting_list);
		// Header and footer reuse the padding layout and are added as non-selectable before
		// setAdapter.
		View header = getLayoutInflater().inflate(R.layout.list_item_padding_top, lv, false);
		View footer = getLayoutInflater().inflate(R.layout.list_item_padding_top, lv, false);
		lv.addHeaderView(header, null, false);
		lv.addFooterView(footer, null, false);
		lv.setAdapter(settingAdapter);
		lv.setOnItemClickListener(new SettingsItemClickListener(this));
		
		
		LocalBroadcastManager.getInstance(this).registerReceiver(inviteReceiver,
				new IntentFilter("com.quararex.ttcontact.intent_new_invite"));
	}

	/**
	 * The framework calls this once per id, the first time showDialog uses it; later showDialog
	 * calls reuse the same Dialog.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 0:
			progressDialog = new ProgressDialog(this);
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(true);
			progressDialog.setOnCancelListener(this);
			progressDialog.setMessage(this.getResources().getText(R.string.checking_update));
			
			dialog = progressDialog;
			break;
		case 1:
			dialog = new Dialog(this);	
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.dialog_phone_verify);	
	        dialog.getWindow().setBackgroundDrawableResource(R.drawable.transparent);
	        Button okButton;
	        Button cancelButton;
	        TextView agreeView;
	        // One listener handles OK, cancel and the agreement text; EnableButtonListener links
	        // the OK button to the agreement checkbox.
	        DialogButtonListener dl = new DialogButtonListener(this, dialog);
	        okButton = (Button)dialog.findViewById(R.id.btn_ok);
	        cancelButton = (Button)dialog.findViewById(R.id.btn_cancel);
	        agreeView = (TextView)dialog.findViewById(R.id.agreement);
	        okButton.setOnClickListener(dl);
	        cancelButton.setOnClickListener(dl);
	        agreeView.setOnClickListener(dl);
			CheckBox checkBox = (CheckBox)dialog.findViewById(R.id.check_agree);
			checkBox.setOnCheckedChangeListener(new EnableButtonListener(this, okButton));
			break;
		case 2:
			dialog = ProgressDialog.show(this,
                    null,
                    this.getText(R.string.verifying_phone),
                    true,
                    true);
			break;
		case 3:
			// Needs updateMessage to be set by checkForUpdate before the first showDialog(3).
			AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this).setTitle(R.string.find_new_version)
			.setMessage(Html.fromHtml(updateMessage))
			.setPositiveButton(R.string.update_now, new UpdateConfirmListener(this))
			.setNegativeButton(R.string.update_later, null);
			dialog  = alertBuilder.create();
			break;
		case 4:
			dialog = ProgressDialog.show(this, 
					 null, 
					 this.getText(R.string.override_progress), 
					 true, 
					 true); 
			break;
		}
		return dialog;
	}

	@Override
	protected void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(inviteReceiver);
		super.onDestroy();
	}

	/**
	 * Left empty, so managed dialogs keep the content they were created with.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
	}

	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Redraws every row each time the screen returns to the foreground.
		if (settingAdapter != null) settingAdapter.notifyDataSetChanged();
	}


	/**
	 * Opens the recommendation screen only when RecommendAPI.init reports success; the source
	 * position is set to 0 either way.
	 */
	public void onSNDARecommend(View v) {
        boolean isInit = RecommendAPI.init(this, "YOUR_RECOMMEND_APP_ID", ChannelUtils.getChannel(this));
        RecommendAPI.setFromPos(this, 0);
		if (isInit)
		RecommendAPI.openRecommendActivity(this);
	}
}
