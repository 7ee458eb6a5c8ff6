/*
 * Click handler for the activity's menu buttons: theme and edit open the activity's own screens,
 * and the two card buttons start the card-holder and card-viewer activities.
 */
package com.quararex.ttcontact.flick;

import android.content.Intent;
import android.view.View;

import com.quararex.ttcontact.R;
import com.quararex.ttcontact.flick.manager.WhoHoldMyCardActivity;
import com.quararex.ttcontact.flick.manager.WhoViewMyUpdateActivity;

final class FlickMenuClickListener implements View.OnClickListener {

	private ContactFlickActivity activity;

	FlickMenuClickListener(ContactFlickActivity a) {
		this.activity = a;
	}

	public final void onClick(View view) {
		ContactFlickActivity a = this.activity;
		
		switch (view.getId()) {
		case R.id.btn_theme:
			a.openThemes();
			break;
		case R.id.btn_edit:
			a.openEditor();
			break;
		case R.id.btn_own_my_card:
			Intent intent1 = new Intent(a, WhoHoldMyCardActivity.class);
			a.startActivity(intent1);
			break;
		case R.id.btn_view_my_card:
			Intent intent2 = new Intent(a, WhoViewMyUpdateActivity.class);
			a.startActivity(intent2);
			break;
		}
		// Runs after every click, including clicks on ids not matched above.
		a.refreshMenu();
	}
}
