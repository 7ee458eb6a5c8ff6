/*
 * One-row list section showing the app version as the subtitle under titles[1]; clicking row 0
 * asks the activity to check for updates.
 */
package com.quararex.ttcontact.settings;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;

import com.quararex.ttcontact.flick.ListSection;

final class VersionItem extends ListSection{
	private ContactSettingsActivity activity;

	VersionItem(ContactSettingsActivity activity){
		this.activity = activity;
	}
	
	@Override
	public int getCount() {
		return 1;
	}

	@Override
	public View getView(ViewGroup parent, int position) {
		switch (position) {
		case 0:
			// Shown if the package manager cannot find this package.
			String version = "v1.1";
			try {
				PackageManager pm = activity.getPackageManager();
				PackageInfo pinfo = pm.getPackageInfo(activity.getPackageName(),
						0);
				// versionName is prefixed with v, e.g. 2.0 becomes v2.0.
				version = "v" + pinfo.versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			return ContactSettingsActivity.createItemViewWithSubtitle(activity
					.getLayoutInflater(), parent, activity.titles[1], version,
					activity.icons.getDrawable(1));
		// Positions other than 0 get the same title and icon with no subtitle.
		default:
			return ContactSettingsActivity.createItemView(activity
					.getLayoutInflater(), parent, activity.titles[1], activity.icons
					.getDrawable(1));
		}
	}

	@Override
	public boolean hasBackground() {
		return true;
	}

	@Override
	public void onItemClick(int position) {
		switch (position) {
		case 0:
			activity.checkUpdate();
			break;
		}
		
	}
}
