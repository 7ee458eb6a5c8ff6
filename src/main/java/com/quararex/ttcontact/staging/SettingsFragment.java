/*
 * Settings screen built as one sectioned list from five section adapters, shown in the order of
 * ITEM_KEYS. Row titles and icons come from parallel resource arrays that the section adapters
 * index into. Progress and update dialogs are DialogFragments tagged with their numeric type, and
 * dismissDialog finds them again by that tag. checkUpdate shows dialog 0 and starts a worker
 * thread. checkForUpdate queries the server, stores any newer version, posts the outcome back
 * through the handler and always dismisses dialog 0. An invite broadcast receiver is registered in
 * onActivityCreated and unregistered in onDestroy.
 */
package com.quararex.ttcontact.staging;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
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
import com.quararex.ttcontact.activate.ActivationManager;
import com.quararex.ttcontact.activate.ActiveActivity;
import com.quararex.ttcontact.api.ResponseChecks;
import com.quararex.ttcontact.api.TtContactApi;
import com.quararex.ttcontact.api.response.VersionResponse;
import com.quararex.ttcontact.flick.SectionedListAdapter;
import com.quararex.ttcontact.service.SelfUpdateService;
import com.quararex.ttcontact.settings.AboutActivity;
import com.quararex.ttcontact.settings.FeedbackActivity;
import com.quararex.ttcontact.settings.HelpActivity;
import com.quararex.ttcontact.utils.ChannelUtils;
import com.quararex.ttcontact.utils.NetworkUtils;

import java.util.HashMap;

public class SettingsFragment extends Fragment
{
    /**
     * Titles from the tt_settings array. Section rows index into it, such as 1 for the version row
     * and 2 for phone verification.
     */
    String[] titles;
    /**
     * Icons in the same order as titles, so icons index n belongs to titles index n.
     */
    TypedArray icons;
    /**
     * Download link from the last successful update check, kept across re-creation in the saved
     * state.
     */
    String downloadUrl;
    /**
     * Newer version code from the last successful update check, saved with downloadUrl.
     */
    int latestVersionCode;
    ProgressDialog progressDialog;
    SectionedListAdapter adapter;
    /**
     * Maps each ITEM_KEYS entry to the section adapter that renders it.
     */
    private HashMap itemMap;
	public ActivationManager activateManager;
	/**
	 * Starts true and is switched off once a saved mobile number is seen. PhoneVerifyPref only
	 * calls verifyPhone while it is true.
	 */
	boolean verifyEnabled = true;
	  private BroadcastReceiver inviteReceiver = new InviteReceiver2(this);
	  /**
	   * Bound to the looper of the thread that creates the fragment. Worker-thread results are
	   * posted here so they run on that thread.
	   */
	  Handler handler = new Handler();

	  /**
	   * Builds a plain settings row with a title and an icon.
	   */
	  static View inflatePrefLine(LayoutInflater inflater, ViewGroup parent, CharSequence title, Drawable icon)
	  {
	    View view = inflater.inflate(R.layout.list_item_pref_line, parent, false);
	    TextView textView = (TextView)view.findViewById(R.id.text);
	    ImageView iconView = (ImageView)view.findViewById(R.id.icon);
	    textView.setText(title);
	    iconView.setImageDrawable(icon);
	    return view;
	  }

	  /**
	   * Builds a settings row with a title, an icon and a second text line for an account or
	   * number.
	   */
	  static View inflatePhoneVerifyLine(LayoutInflater inflater, ViewGroup parent, String title, String account, Drawable icon)
	  {
	    View view = inflater.inflate(R.layout.list_item_phone_verify, parent, false);
	    TextView textView = (TextView)view.findViewById(R.id.text);
	    ImageView iconView = (ImageView)view.findViewById(R.id.icon);
	    TextView accountView = (TextView)view.findViewById(R.id.oa_account);
	    textView.setText(title);
	    iconView.setImageDrawable(icon);
	    accountView.setText(account);
	    return view;
	  }

	  /**
	   * Example: a newCount of 3 shows the dot and "3" and turns on the main tab badge. A newCount
	   * of 0 hides both. The dot uses INVISIBLE, so it keeps its space, while the number is GONE.
	   */
	  static View inflateInfoCenterLine(SettingsFragment fragment, LayoutInflater inflater, ViewGroup parent, int newCount)
	  {
	    View view = inflater.inflate(R.layout.list_item_pref_info_center, parent, false);
	    ImageView newImage = (ImageView)view.findViewById(R.id.new_img);
	    TextView newNumber = (TextView)view.findViewById(R.id.new_number);
	    if (newCount == 0) {
	      newImage.setVisibility(View.INVISIBLE);
	      fragment.setMainTabBadge(View.GONE);
	      newNumber.setVisibility(View.GONE);
	      newNumber.setText("");
	    } else {
	      newImage.setVisibility(View.VISIBLE);
	      fragment.setMainTabBadge(View.VISIBLE);
	      newNumber.setVisibility(View.VISIBLE);
	      newNumber.setText(String.valueOf(newCount));
	    }
	    return view;
	  }

	private void setMainTabBadge(int visibility)
	  {
	    ((TTContactActivity)getActivity()).setNewFlagVisible(visibility);
	  }

	  // Returns the verified phone number, or null when none is stored.
	  static String getSavedMobileNumber(SettingsFragment fragment)
	  {
	    String number = fragment.getActivity().getSharedPreferences("tt_settings", Context.MODE_PRIVATE).getString("mobile_phone_number", null);
	    // Also disables verifyPhone on this fragment as a side effect. An empty stored string is
	    // normalized to null.
	    if (!TextUtils.isEmpty(number))
	      fragment.verifyEnabled = false;
	    else
	      number = null;
	    return number;
	  }

	  /**
	   * The tag is the type as text, for example "2" for type 2, which is what dismissDialog(2)
	   * looks up. The target fragment lets the dialog call back into this fragment.
	   */
	  private void showProgress(int type) {
	    UpdateDialogFragment2 d = new UpdateDialogFragment2(this);
	    d.setDialogType(type);
	    d.setTargetFragment(this, 0);
	    d.show(getFragmentManager(), String.valueOf(type));
	  }

	  static void dismissVerifyingDialog(SettingsFragment fragment)
	  {
	    // Closes the dialog that startPhoneVerify opened under tag "2".
	    fragment.dismissDialog(2);
	  }

	  static Dialog createPhoneVerifyDialog(SettingsFragment fragment)
	  {
	    Dialog dialog = new Dialog(fragment.getActivity());
	    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    dialog.setContentView(R.layout.dialog_phone_verify);
	    dialog.getWindow().setBackgroundDrawableResource(R.drawable.transparent);
	    // One listener handles the OK button, the Cancel button and the agreement text. The
	    // checkbox drives the OK button through ButtonEnabler.
	    AgreementDialogListener listener = new AgreementDialogListener(fragment, dialog);
	    Button okButton = (Button)dialog.findViewById(R.id.btn_ok);
	    Button cancelButton = (Button)dialog.findViewById(R.id.btn_cancel);
	    TextView agreementView = (TextView)dialog.findViewById(R.id.agreement);
	    okButton.setOnClickListener(listener);
	    cancelButton.setOnClickListener(listener);
	    agreementView.setOnClickListener(listener);
	    ((CheckBox)dialog.findViewById(R.id.check_agree))
	      .setOnCheckedChangeListener(new ButtonEnabler(fragment, okButton));
	    return dialog;
	  }

	  private void dismissDialog(int dialogId) {
	    try {
	      // Looks the dialog up by the tag set in showProgress. No match gives null and nothing is
	      // dismissed.
	      android.support.v4.app.DialogFragment dialog = (android.support.v4.app.DialogFragment)getFragmentManager().findFragmentByTag(String.valueOf(dialogId));
	      if ((dialog != null) && (!dialog.isDetached()))
	        dialog.dismiss();
	    }
	    catch (Exception e)
	    {
	    }
	  }

	  static void showUpdateDialog(SettingsFragment fragment)
	  {
	    // Type 3 is the update dialog shown once UpdateAvailableRunnable reports a newer version.
	    fragment.showProgress(3);
	  }

	  // Runs on a worker thread; results are posted back through the handler.
	  static void checkForUpdate(SettingsFragment fragment)
	  {
	    try {
	      TtContactApi api = new TtContactApi(fragment.getActivity());
	      PackageInfo packageInfo;
	      try {
	        // Reads this app's own package to send its current versionCode with the check.
	        packageInfo = fragment.getActivity().getPackageManager().getPackageInfo(fragment.getActivity().getPackageName(), 0);
	      } catch (PackageManager.NameNotFoundException e) {
	        e.printStackTrace();
	        packageInfo = null;
	      }
	      // Without package info nothing is posted and only the progress dialog is closed, by the
	      // finally block.
	      if (packageInfo == null)
	        return;
	      VersionResponse response = api.checkUpdate(packageInfo.versionCode);
	      // A failed request and an answer with no newer version post different runnables. A
	      // success posts UpdateAvailableRunnable after the fields below are set.
	      if (ResponseChecks.isFailure(response)) {
	        fragment.handler.post(new LatestVersionToast2(fragment));
	        return;
	      }
	      if (!response.hasVersion()) {
	        fragment.handler.post(new LatestVersionToast(fragment));
	        return;
	      }
	      // The fields are written before the post, so UpdateAvailableRunnable reads the new
	      // values when it runs.
	      fragment.latestVersionCode = response.version;
	      fragment.downloadUrl = response.detail;
	      fragment.handler.post(new UpdateAvailableRunnable(fragment));
	    } finally {
	      // Runs on every path, including both early returns, so the checking dialog 0 is always
	      // closed.
	      fragment.dismissDialog(0);
	    }
	  }

	  static void openActivation(SettingsFragment fragment)
	  {
	    fragment.startActivity(new Intent(fragment.getActivity(), ActiveActivity.class));
	  }

	  static void startPhoneVerify(SettingsFragment fragment)
	  {
	    // The manager is created on first use and reused by later verifications.
	    if (fragment.activateManager == null)
	      fragment.activateManager = ActivationManager.create(fragment.getActivity());
	    // The progress dialog opens before login starts, so the callback can close it through
	    // dismissVerifyingDialog.
	    fragment.showProgress(2);
	    fragment.activateManager.startLogin(new ActivateCallback(fragment), true);
	  }

	  public final void openFeedback()
	  {
	    Intent intent = new Intent(getActivity(), FeedbackActivity.class);
	    startActivity(intent);
	  }

	  public final void verifyPhone() {
	    // Three outcomes: no network shows a toast; network with a SIM card opens dialog 1;
	    // network without a SIM shows a toast and opens ActiveActivity for manual activation.
	    if (NetworkUtils.isNetworkAvailable(getActivity())) {
	      if (NetworkUtils.hasSimCard(getActivity())) {
	        showProgress(1);
	      } else {
	        Toast.makeText(getActivity().getApplicationContext(), R.string.you_have_no_sim_need_manual, Toast.LENGTH_SHORT)
	          .show();
	        Intent intent = new Intent(getActivity(), ActiveActivity.class);
	        startActivity(intent);
	      }
	    }
	    else
	      Toast.makeText(getActivity(), R.string.phone_verify_networkfailed, Toast.LENGTH_SHORT)
        .show();
	  }

	  public final void openAbout()
	  {
	    startActivity(new Intent(getActivity(), AboutActivity.class));
	  }

	  /**
	   * Section keys in display order. The SectionedListAdapter follows this order.
	   */
	  private static final String[] ITEM_KEYS = { "info_center", "phone_verify", "check_update", "dialer_setting", "about" };

	  @Override
	  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	  {
	    View view = inflater.inflate(R.layout.activity_settings, container, false);
	    // The list's adapter was built in onCreate, which runs before onCreateView.
	    ListView listView = (ListView)view.findViewById(R.id.setting_list);
	    View paddingView = inflater.inflate(R.layout.list_item_padding_top, listView, false);
	    // This second inflated view serves as the footer.
	    View footerPaddingView = inflater.inflate(R.layout.list_item_padding_top, listView, false);

	    // The false flag makes the header padding row unselectable, so clicks on it are not passed
	    // on as item clicks.
	    listView.addHeaderView(paddingView, null, false);
	    // Separate padding views are added as header and footer.
	    listView.addFooterView(footerPaddingView, null, false);

	    listView.setAdapter(adapter);
	    listView.setOnItemClickListener(new ContactItemClickListener(this));
	    return view;
	  }

	  /**
	   * Builds the section adapters once per fragment instance. The saved-state restore brings the
	   * last update-check result back.
	   */
	  @Override
	  public final void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    // The new-version dialog reads these again when it is re-created.
	    if (savedInstanceState != null) {
	      latestVersionCode = savedInstanceState.getInt("latestVersionCode");
	      downloadUrl = savedInstanceState.getString("downloadUrl");
	    }
	    this.itemMap = new HashMap();
	    Resources resources = getResources();
	    this.titles = resources.getStringArray(R.array.tt_settings);
	    // TypedArray obtained here is held for the fragment's lifetime because the section
	    // adapters read icons from it on every getView.
	    this.icons = resources.obtainTypedArray(R.array.tt_settings_icon);

	    InfoCenterFlickAdapter infoCenterAdapter = new InfoCenterFlickAdapter(this);
	    this.itemMap.put(ITEM_KEYS[0], infoCenterAdapter);

	    PhoneVerifyPref phoneVerifyAdapter = new PhoneVerifyPref(this);
	    this.itemMap.put(ITEM_KEYS[1], phoneVerifyAdapter);

	    VersionPref versionPref = new VersionPref(this);
	    this.itemMap.put(ITEM_KEYS[2], versionPref);
	    SettingsPagerAdapter pagerAdapter = new SettingsPagerAdapter(this);
	    this.itemMap.put(ITEM_KEYS[3], pagerAdapter);
	    ProfileFlickAdapter profileFlickAdapter = new ProfileFlickAdapter(this);
	    this.itemMap.put(ITEM_KEYS[4], profileFlickAdapter);

	    // The adapter receives both the key order and the map, and each key must have a map entry.
	    this.adapter = new SectionedListAdapter(ITEM_KEYS, this.itemMap);
	  }

	  @Override
	  public final void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	    // Pairs with the restore in onCreate, using the same keys.
	    outState.putInt("latestVersionCode", latestVersionCode);
	    outState.putString("downloadUrl", downloadUrl);
	  }

	  @Override
	  public final void onDestroy()
	  {
	    // Pairs with the registration in onActivityCreated(Bundle); unregisters before the superclass teardown.
	    LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(this.inviteReceiver);
	    super.onDestroy();
	  }

	  public final void openGuide()
	  {
	    startActivity(new Intent(getActivity(), GuideActivity.class));
	  }

	  @Override
	  public final void onActivityCreated(Bundle savedInstanceState) {
	    super.onActivityCreated(savedInstanceState);
	    // Receives the local new-invite broadcast while the fragment exists.
	    LocalBroadcastManager.getInstance(getActivity()).registerReceiver(this.inviteReceiver, new IntentFilter("com.quararex.ttcontact.intent_new_invite"));
	  }
	  @Override
	  public final void onResume() {
	    super.onResume();
	    // Rebinding on resume makes the rows re-read preferences, so a number saved during
	    // verification appears on return.
	    if (this.adapter != null)
	      this.adapter.notifyDataSetChanged();
	  }

	  public void onClick(View v) {
	    // Forwards any view click to the recommendation screen.
	    onSNDARecommend(v);
	  }

	  public void onSNDARecommend(View v) {
	    String channel = ChannelUtils.getChannel(getActivity());
	    // The recommendation screen opens only when init reports success.
	    boolean bRet = RecommendAPI.init(getActivity(), "YOUR_RECOMMEND_APP_ID", channel);
	    RecommendAPI.setFromPos(getActivity(), 0);
	    if (bRet)
	      RecommendAPI.openRecommendActivity(getActivity());
	  }

	  public final void openHelp()
	  {
	    startActivity(new Intent(getActivity(), HelpActivity.class));
	  }

	  public final void checkUpdate()
	  {
	    AppLog.debug("check update");
	    // While the self-update service is still running, the user only gets a toast and no new
	    // check starts.
	    boolean isRunning = SelfUpdateService.isRunning();
	    if (isRunning)
	      Toast.makeText(getActivity(), R.string.updating_text, Toast.LENGTH_SHORT)
        .show();
	    else if (NetworkUtils.isNetworkAvailable(getActivity())) {
	      // Dialog 0 stays open until checkForUpdate's finally block dismisses it.
	      showProgress(0);
	      // The network check runs off the UI thread; checkForUpdate posts its results back.
	      new Thread(new RefreshRunnable(this)).start();
	    } else {
	      Toast.makeText(getActivity(), R.string.update_need_network, Toast.LENGTH_SHORT)
        .show();
	    }
	  }
}
