/*
 * Saves the card edited in CardEditActivity, creating it on the server when no card id is stored
 * and updating it otherwise. Before sending, it fills in the portrait from local files and may
 * pick a random theme. Progress dialog 1 is shown first; on success the activity is notified,
 * returns RESULT_OK and finishes, and otherwise it stays open with a toast.
 */
package com.quararex.ttcontact.flick;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.widget.Toast;

import com.quararex.ttcontact.R;
import com.quararex.ttcontact.api.ResponseChecks;
import com.quararex.ttcontact.api.TtContactApi;
import com.quararex.ttcontact.api.response.CardTokenResponse;
import com.quararex.ttcontact.data.CardInfo;
import com.quararex.ttcontact.utils.FileStore;
import com.quararex.ttcontact.utils.WeakAsyncTask;

import java.io.File;
import java.io.IOException;

final class SaveCardTask extends WeakAsyncTask {
	public SaveCardTask(CardEditActivity cardEditActivity) {
		super(cardEditActivity);
	}
	
	private static Boolean saveCard(CardEditActivity c) {
		CardInfo card = c.currentCard;
		
		// check portrait
        if (new File(c.getFilesDir(), "card_portrait_edit").exists()) {
        	try {
        		card.portrait = FileStore.readEncodedFile(
        				c, "card_portrait_edit");
			}
			catch (IOException e) {
				// ignore
			}
		}
        else if (!new File(c.getFilesDir(), "card_portrait").exists() && c.portraitExists) {
        	card.portrait = "";
        }
        else {
        	card.portrait = null;
        }
		
        // assign a random default theme
        if (c.cardFileExists) {
			String[] themes = c.getResources().getStringArray(R.array.default_themes);
			// Math.random() lies in [0, 1), so the index stays within the array; with four themes,
			// 0.9 gives index 3.
			card.setThemeId(themes[(int) (themes.length * Math.random())]);
		}
		
		TtContactApi api = new TtContactApi(c.getApplicationContext());
    	SharedPreferences settings = 
    		c.getApplicationContext().getSharedPreferences("tt_settings", Context.MODE_PRIVATE);
		String cardId = settings.getString("card_id", null);
		boolean ret;
		
		// TextUtils.isEmpty treats both a missing (null) card id and an empty one as no card yet.
		if (TextUtils.isEmpty(cardId)) {
			// create new card
			CardTokenResponse resp = api.createCard(card);
			ret = ResponseChecks.isSuccess(resp);
			if (ret) {
				cardId = resp.cardId;
	            // save card id
	            String token = resp.xmppToken;
	            SharedPreferences.Editor edit = settings.edit();
	            edit.putString("card_id", cardId);
	            edit.putString("xmpp_token", token);
	            edit.commit();
			}
		}
		else {
			if (card.isBlank()) {
				// A blank card with an existing id reports success without any API call.
				return true;
			}
			
			// update existing card
			card.setThemeId((String) null);
			
			ret = ResponseChecks.isSuccess(api.updateCardInfo(cardId, card));
		}
		
		return ret;
	}

	@Override
	protected final Object runInBackground(Object c, Object... params) {
		return saveCard((CardEditActivity) c);
	}

	@Override
	protected final void onPreTarget(Object c) {
		((CardEditActivity) c).showDialog(1);
	}
	
	@Override
	protected final void onPostTarget(Object cardEditActivity, Object result) {
		CardEditActivity c = (CardEditActivity) cardEditActivity;
		Boolean success = (Boolean) result;
        // Dialog 1 is dismissed only while progressShowing is set.
        if (c.progressShowing) {
        	c.dismissDialog(1);
        }
        if (success) {
        	// The files and the row icon are touched here, on the UI thread.
        	c.notifyCardChanged();
        	c.refreshUserProfile();
        	Intent intent = new Intent();
        	c.setResult(Activity.RESULT_OK, intent);
        	c.finish();
        	c.overridePendingTransition(R.anim.hold, R.anim.push_down_out);
        }
        else {
        	Toast.makeText(c, R.string.save_failed, Toast.LENGTH_SHORT).show();
        }
	}
}
