/*
 * Single-row settings section showing the installed app version, used in the settings list.
 * Tapping the row starts the fragment's update check. The row reuses the phone-verify layout so
 * the version fits in the layout's second text line.
 */
package com.quararex.ttcontact.staging;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quararex.ttcontact.R;
import com.quararex.ttcontact.flick.PlaceholderAdapter;

final class VersionPref extends PlaceholderAdapter
{
	private SettingsFragment owner;

	VersionPref(SettingsFragment fragment)
	{
		this(fragment, (byte)0);
	}

	private VersionPref(SettingsFragment fragment, byte b)
	{
		this.owner = fragment;
	}

	@Override
	public final int getCount() {
		// Always one row, so getView and setSelectedIndex normally see only position 0.
		return 1;
	}

	@Override
	public final View getView(ViewGroup parent, int position) {
		View retView;
		switch (position) {
		case 0:
			// Fallback text, kept when the package lookup throws.
			String versionStr = "v1.1";
			try {
				PackageInfo packageInfo = this.owner.getActivity().getPackageManager().getPackageInfo(this.owner.getActivity().getPackageName(), 0);
				String versionName = packageInfo.versionName;
				// Example: a versionName of 2.3 becomes "v2.3".
				versionStr = "v" + versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

			LayoutInflater inflater = this.owner.getActivity().getLayoutInflater();
			// The phone-verify layout is used for its extra text view, which holds the version
			// string.
			View view = inflater.inflate(R.layout.list_item_phone_verify, parent, false);

			TextView text = (TextView)view.findViewById(R.id.text);
			ImageView icon = (ImageView)view.findViewById(R.id.icon);
			TextView versionView = (TextView)view.findViewById(R.id.oa_account);

			text.setText(this.owner.titles[1]);
			// Index 1 of the icon array pairs with titles[1] for this row.
			icon.setImageDrawable(owner.icons.getDrawable(1));
			versionView.setText(versionStr);
			retView = view;

			break;
		// Builds a plain row with the same title and icon but no version, for any position other
		// than 0.
		default:
			inflater = this.owner.getActivity().getLayoutInflater();
			View itemView = inflater.inflate(R.layout.list_item_pref_line, parent, false);

			TextView itemText = (TextView)itemView.findViewById(R.id.text);
			ImageView itemIcon = (ImageView)itemView.findViewById(R.id.icon);

			itemText.setText(this.owner.titles[1]);
			itemIcon.setImageDrawable(owner.icons.getDrawable(1));

			retView = itemView;
		}

		return retView;
	}

	@Override
	public final void setSelectedIndex(int position) {
		switch (position) {
		case 0:
			// Only position 0 reacts. It goes through checkUpdate, which handles the no-network
			// and already-updating cases.
			this.owner.checkUpdate();
			break;
		}
	}

	@Override
	public final boolean hasBackground()
	{
		return true;
	}
}
