/*
 * On creation, copies the bundled mob.db asset into app storage if it is missing, then hands off
 * at once to TTContactActivity and finishes itself. Its other methods serve tabs and update
 * prompts. They toggle the new-version flag, show a one-time intro overlay keyed by intro2 and
 * animate the tab bar in and out. They also build the update dialog from the updateInfo and
 * updateVersion fields. onDestroy unregisters the invite receiver and releases the tab host's
 * views.
 */
package com.quararex.ttcontact;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.quararex.ttcontact.staging.TTContactActivity;
import com.quararex.ttcontact.utils.ViewUtils;
import com.quararex.ttcontact.widget.CenterDrawableRadioButton;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class TTContactMainActivity extends TabActivity {

	private static float slideFactor = 0.25f;
	private Handler handler = new Handler();
	private BroadcastReceiver receiver = new InviteReceiver(this);

	private int currentTab = 0;
	private boolean updatePending = false;
	private Refreshable updateChecker;
	private String updateInfo;
	int updateVersion;

	public final void markUpdatePending() {
		this.updatePending = true;
	}

	public final void setNewFlagVisibility(int visibility) {
		View flag = findViewById(R.id.flag_new);
		flag.setVisibility(visibility);
		flag.invalidate();
	}

	public final void setUpdateChecker(Refreshable refresher) {
		this.updateChecker = refresher;
	}

	public final void showIntroOverlay() {
		final SharedPreferences setting = 
				getSharedPreferences("tt_settings", MODE_PRIVATE);
		// The false default shows the overlay on a fresh install. IntroDismissListener receives
		// the settings so that it can handle the dismissal.
		if (!setting.getBoolean("intro2", false)) {
			ImageView itrtoImg = (ImageView) findViewById(R.id.intro_2);
			itrtoImg.setVisibility(View.VISIBLE);
			itrtoImg.setOnClickListener(new IntroDismissListener(this, setting));
		}
	}

	public final void selectDialerTab() {
		CenterDrawableRadioButton view = (CenterDrawableRadioButton) findViewById(R.id.tab_dialer);
		view.setTag(false);
		view.setIconLevel(1);
		if (updateChecker != null)
			updateChecker.refresh();
	}

	public final void hideTabBar() {
		RadioGroup tabBar = (RadioGroup) findViewById(R.id.tab_radio_btn);
		// Disabling the radio group stops tab switching while the bar is hidden. Each view is
		// null-checked, so a layout without them simply skips that step.
		if (tabBar != null) {
			tabBar.setEnabled(false);
		}
		View _tabBar = findViewById(R.id.tab_widget_container);
		if (_tabBar != null) {
			Animation animation = AnimationUtils.loadAnimation(this, R.anim.nfc_tabbar_down_out);
			_tabBar.setAnimation(animation);
			_tabBar.setVisibility(View.GONE);
		}
	}

	public final void showTabBar() {
		RadioGroup tabBar = (RadioGroup) findViewById(R.id.tab_radio_btn);
		// The container is shown and animated only when the radio group is found.
		if (tabBar != null) {
			tabBar.setEnabled(true);
			View _tabBar = findViewById(R.id.tab_widget_container);
			Animation animation = AnimationUtils.loadAnimation(this, R.anim.nfc_tabbar_up_in);
			_tabBar.setAnimation(animation);
			_tabBar.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AssetManager assets = getAssets();
		// 将数据库文件复制到 mob.db 如果该文件不存在
		try {
			InputStream stream = assets.open("mob.db");
			File file = new File(getFilesDir(), "mob.db");
			AppLog.debug(file.getAbsoluteFile());
			// The copy runs only when mob.db is missing, so later launches keep any changes made
			// to the copy.
			if (!file.exists()) {
				// Copying to mob.db.tmp and renaming afterwards means mob.db appears only once it
				// is complete. A failed copy leaves just the temp file, which the next attempt
				// overwrites.
				File tmp = new File(getFilesDir(), "mob.db.tmp");
				FileOutputStream fos = new FileOutputStream(tmp);
				// A 100 KB buffer. read returns -1 at the end of the asset, which ends the loop.
				byte[] buf = new byte[100 * 1024];
				int len = 0;
				while ((len = stream.read(buf)) > 0) {
					fos.write(buf, 0, len);
				}
				fos.close();
				tmp.renameTo(file);
				stream.close();
			} else {
				stream.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		Class<?> mainClass = TTContactActivity.class;
		
		Intent tintent = new Intent(this, mainClass);
		startActivity(tintent);
		// Finishing right after starting the next screen takes this activity off the back stack.
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
		// Finalizers run first, then the tab host's views are released, then a collection is
		// requested, in that order.
		System.runFinalization();
		ViewUtils.releaseViews( findViewById( android.R.id.tabhost ) );	
		System.gc();
		
	}

	/** {@inheritDoc} */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores updateInfo under update_info in the saved state. The value may be null.
		outState.putString("update_info", updateInfo);
	}

	/** {@inheritDoc} */
	@Override
	@SuppressWarnings("deprecation")
	protected Dialog onCreateDialog(int id) {
		// Every id gets the same update dialog. Creating it records updateVersion under
		// update_version_notified. Because showDialog caches dialogs by id, this write happens on
		// the first show only.
		SharedPreferences.Editor editor = getSharedPreferences("tt_settings", MODE_PRIVATE)
				.edit();
		editor.putInt("update_version_notified", updateVersion);
		editor.commit();
		Dialog dialog = new AlertDialog.Builder(this).setTitle(R.string.find_new_version)
				.setMessage(Html.fromHtml(updateInfo))
				.setPositiveButton(R.string.update_now, new UpdateClickListener(this))
				.setNegativeButton(R.string.update_later, null)
				.create();
		return dialog;
	}

}
