/*
 * Routes clicks from the card screen's action buttons by view id: two ids call edit or theme
 * methods on the owning fragment, and two start a manager activity. After the switch, the owner's
 * right menu is toggled for every click, including clicks from ids that match no case.
 */
package com.quararex.ttcontact.staging;

import android.content.Intent;
import android.view.View;

import com.quararex.ttcontact.R;
import com.quararex.ttcontact.flick.manager.WhoHoldMyCardActivity;
import com.quararex.ttcontact.flick.manager.WhoViewMyUpdateActivity;

final class ActionButtonClickListener implements View.OnClickListener {
	private CardFlickFragment owner;
	
	ActionButtonClickListener(CardFlickFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onClick(View v) {
		switch (v.getId()) { 
			case R.id.btn_edit:
				owner.openEditCard();
				break;
			case R.id.btn_theme:
				owner.openThemeCard();
				break;
			case R.id.btn_view_my_card:
				owner.startActivity(new Intent(owner.getActivity(), WhoViewMyUpdateActivity.class));
				break;
			case R.id.btn_own_my_card:
				owner.startActivity(new Intent(owner.getActivity(), WhoHoldMyCardActivity.class));
				break;
			default:
				break;
		}
		owner.toggleRightMenu();
	}
}
