/*
 * Creates a card from a phone number and a display name in the background, then closes the hosting
 * activity. runInBackground calls the card-creation API and, on success, stores the returned card
 * id and XMPP token in the "tt_settings" preferences and writes the card as JSON to the private
 * "card_file". onPreTarget shows a progress dialog tagged with its class name, and onPostTarget
 * looks it up by that same tag to dismiss it before toasting the outcome.
 */
package com.quararex.ttcontact.flick;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.quararex.ttcontact.ContactApp;
import com.quararex.ttcontact.R;
import com.quararex.ttcontact.api.ResponseChecks;
import com.quararex.ttcontact.api.TtContactApi;
import com.quararex.ttcontact.api.response.CardTokenResponse;
import com.quararex.ttcontact.data.CardInfo;
import com.quararex.ttcontact.utils.WeakAsyncTask;

import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;

final class CreateCardTask extends WeakAsyncTask<String> {
	private Context context;
	private ContactApp app;

	/**
	 * The application context and app object are captured while the fragment is attached; the
	 * preference and file writes and the toasts use them.
	 */
	public CreateCardTask(CreateCardFragment fragment) {
		super(fragment);
		this.context = fragment.getActivity().getApplicationContext();
		this.app = (ContactApp) fragment.getActivity().getApplication();
	}

	private Boolean createCard(CreateCardFragment fragment, String... args) {
        TtContactApi api = new TtContactApi(fragment.getActivity().getApplicationContext());
		// Arguments are positional: args[0] is the phone and args[1] the display name, and fewer
		// than two throws ArrayIndexOutOfBoundsException.
		String phone = args[0];
		String name = args[1];
		CardInfo card = new CardInfo();
        card.displayName = name;
        card.mobilePhone = phone;
        
		CardTokenResponse resp = api.createCard(card);
		boolean ret = ResponseChecks.isSuccess(resp);
		if (ret) {
			String cardId = resp.cardId;

	        // save card id
	        String token = resp.xmppToken;
	        SharedPreferences settings = 
	        	this.context.getSharedPreferences("tt_settings", Context.MODE_PRIVATE);
	        SharedPreferences.Editor edit = settings.edit();
	        edit.putString("card_id", cardId);
	        edit.putString("xmpp_token", token);
	        edit.commit();
			
			try {
				FileOutputStream stream = this.context.openFileOutput("card_file", Context.MODE_PRIVATE);
				// Stores the locally built card, holding only name and phone, as JSON; I/O and
				// JSON errors are swallowed, so the returned result depends only on the API
				// response.
				stream.write(card.toJson().toString().getBytes());
			}
			catch (IOException e) {
				// ignore
			} catch (JSONException e) {
				// ignore
			}
		}
		
		return ret;
	}

	@Override
	protected Object runInBackground(Object fragment, Object... argsRaw) {
		return createCard((CreateCardFragment) fragment, (String[]) argsRaw);
	}

	@Override
	protected void onPreTarget(Object fragment) {
		final CreateCardFragment frag = (CreateCardFragment) fragment;
		(new CreatingCardDialogFragment()).show(
				frag.getFragmentManager(), 
				CreatingCardDialogFragment.class.getName());
	}

	@Override
	protected void onPostTarget(Object fragment, Object resultRaw) {
		final CreateCardFragment frag = (CreateCardFragment) fragment;
		Boolean result = (Boolean) resultRaw;
		// Nothing is dismissed, shown or finished when the fragment is detached or its activity is
		// finishing.
		if (frag.getActivity() == null || frag.getActivity().isFinishing()) {
			return;
		}
		
		final CreatingCardDialogFragment dlg = 
			(CreatingCardDialogFragment) frag.getFragmentManager().findFragmentByTag(
					CreatingCardDialogFragment.class.getName());
		if (dlg != null) {
			dlg.dismiss();
		}

		if (result) {
			Toast.makeText(this.context, R.string.create_card_success, Toast.LENGTH_SHORT).show();
			this.app.getHelper(frag.getActivity()).logEvent("user_add_card", "");
		}
		else {
			Toast.makeText(this.context, R.string.create_card_failed, Toast.LENGTH_SHORT).show();
		}
		
		// Runs on both success and failure, so the creation screen closes after a single attempt.
		frag.getActivity().finish();
	}
}
