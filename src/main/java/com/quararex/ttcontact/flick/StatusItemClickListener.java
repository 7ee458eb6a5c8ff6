/*
 * Applies the status chosen in the popup: the clicked row index becomes the status icon's drawable
 * level, is saved as the "status" int in "tt_settings" and is passed to a new ItemRefreshThread,
 * and then the popup is dismissed.
 */
package com.quararex.ttcontact.flick;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.quararex.ttcontact.R;

final class StatusItemClickListener implements AdapterView.OnItemClickListener {
	private ContactFlickActivity activity;

	StatusItemClickListener(ContactFlickActivity pullCardActivity) {
		this.activity = pullCardActivity;
	}

	@Override
	public final void onItemClick(AdapterView adapter, View v, int position,
			long id) {
		final ImageView image = (ImageView)activity.findViewById(R.id.image_status);
		// Row index and level share one numbering, because StatusPopupAdapter sets each row's icon
		// level to its position.
		image.getDrawable().setLevel(position);
		// save status
		SharedPreferences settings = 
			this.activity.getApplicationContext().getSharedPreferences("tt_settings", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = settings.edit();
		edit.putInt("status", position);
		edit.commit();
		
		// status changed
		(new ItemRefreshThread(activity, position)).start();
		// hide popup
		this.activity.statusPopup.dismiss();
	}
}
