/*
 * Handles a choice from the portrait options list on the card edit screen. The choices are
 * clearing the portrait, picking an image, opening the built-in portrait gallery or starting the
 * camera. The index is shifted by the number of items the list shows, so the same four cases serve
 * both the three-item and the four-item list.
 */
package com.quararex.ttcontact.flick;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

final class CardEditOptionsListener implements
		android.content.DialogInterface.OnClickListener {
	private CardEditActivity activity;

	CardEditOptionsListener(CardEditActivity act) {
		this.activity = act;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		CardEditActivity act = this.activity;
		// without a portrait the list starts at the gallery (see getPortraitChoices)
		switch (which + 4 - ((android.app.AlertDialog) dialog).getListView().getCount()) {
		// With four items, index 0 maps to 0 and clears the portrait; with three items, index 0
		// maps to 0+4-3=1, the image pick.
		case 0:
			CardEditActivity.clearPortrait(act);
			break;
		case 1:
			try {
				act.startActivityForResult(CardEditActivity.createImagePickIntent(), 0);
			} catch (ActivityNotFoundException ex) {
				Context context = act;
				Toast.makeText(context, "Can't open gallery",
						Toast.LENGTH_LONG).show();
			}
			break;
		case 2:
			Intent intent = new Intent(act, CardPortraitGallery.class);
			intent.putExtra("path", "card_portrait_edit");
			act.startActivityForResult(intent, 4);
			break;
		case 3:
			CardEditActivity.startCamera(act);
			break;
		}
	}
}
