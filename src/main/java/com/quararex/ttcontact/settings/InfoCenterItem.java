/*
 * One-row list section for the information center: the row is built with the unread count stored
 * under "info_center" in the "tt_settings" preferences, defaulting to 0, and a click opens
 * InformationCenterActivity.
 */
package com.quararex.ttcontact.settings;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;

import com.quararex.ttcontact.flick.ListSection;
import com.quararex.ttcontact.settings.info.InformationCenterActivity;

final class InfoCenterItem extends  ListSection {
	private ContactSettingsActivity activity;

	InfoCenterItem(ContactSettingsActivity activity){
		this.activity = activity;
	}
	
	@Override
	public int getCount() {
		return 1;
	}

	@Override
	public View getView(ViewGroup parent, int position) {
		Context context = activity.getApplicationContext();
		SharedPreferences preferences = context.getSharedPreferences("tt_settings", Context.MODE_PRIVATE);
		// Read on every getView call, so it picks up the count InvitationFragment saves in onPause
		// once the list is redrawn.
		int unreadCount = preferences.getInt("info_center", 0);
		return ContactSettingsActivity.createInfoCenterView(activity, activity.getLayoutInflater(),
				parent, unreadCount);
	}

	@Override
	public void onItemClick(int position) {
		Intent intent = new Intent(activity, InformationCenterActivity.class);
		activity.startActivity(intent);
	}


	@Override
	public boolean hasBackground() {
		return false;
	}
}
