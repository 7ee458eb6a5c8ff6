/*
 * Runs phone-number activation through the com.quararex.woa login classes and the TtContact API,
 * and stores what comes back. create() prepares the shared AppState, starts InitTask and sends a
 * report before the instance exists. The login methods then pass results to ActivationCallback or
 * StatusCallbackEx objects. Tasks holding a token call loadUserInfo, then saveCardFile and
 * syncContacts on a background thread. Whichever of those three runs first creates apiClient, and
 * the others reuse it. Results go to the tt_settings preferences, the app's files directory and
 * the contacts provider.
 */
package com.quararex.ttcontact.activate;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.ContentQueryMap;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.quararex.ttcontact.AppLog;
import com.quararex.ttcontact.api.ResponseChecks;
import com.quararex.ttcontact.api.TtContactApi;
import com.quararex.ttcontact.api.response.CardLookupResponse;
import com.quararex.ttcontact.api.response.CardProfile;
import com.quararex.ttcontact.api.response.CardVersionListResponse;
import com.quararex.ttcontact.api.response.LoginResponse;
import com.quararex.ttcontact.data.CardInfo;
import com.quararex.ttcontact.data.ContactEntity;
import com.quararex.ttcontact.data.ops.ContactEntityMapper;
import com.quararex.ttcontact.data.ops.ContactOperations;
import com.quararex.ttcontact.utils.CardFileNames;
import com.quararex.ttcontact.utils.FileStore;
import com.quararex.woa.AccountStorage;
import com.quararex.woa.AppState;
import com.quararex.woa.AutoTestSender;
import com.quararex.woa.CustomMobileLoginTask;
import com.quararex.woa.InitTask;
import com.quararex.woa.LoggingCallback;
import com.quararex.woa.LoginReport;
import com.quararex.woa.LoginTask;
import com.quararex.woa.ReportSender;
import com.quararex.woa.openapi.OpenApi;
import com.quararex.woa.openapi.callback.ResultCallbackEx;
import com.quararex.woa.openapi.callback.StatusCallbackEx;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;

public final class ActivationManager {
	/**
	 * Replaced by every startLogin call; null before the first one.
	 */
	ActivationCallback callback;
	/**
	 * One instance per manager, passed to every OpenApi.startLogin call.
	 */
	private final ResultCallbackEx sessionCallback = new ActivateResultListener(this);
	private Activity activity;
	private TtContactApi apiClient;

	private ActivationManager(Activity activity) {
		this.activity = activity;
	}

	public static ActivationManager create(Activity activity) {

		// The static AppState is updated before InitTask starts; loginWithMobile and
		// loginWithValidateCode check that same state.
		AppState.markInitialized();
		AppState.reset();
		new InitTask(activity).execute(new String[0]);

		// A report is sent on every create() call, before the manager is returned.
		ReportSender.sendReportAlways(activity,new LoginReport(activity, 10, "0", 0L, 0, 0L, 1, (byte) 0));

		return new ActivationManager(activity);
	}

	/**
	 * Performs a network login, so its callers here, RegisterTask and ActivateTask, run it inside
	 * background tasks.
	 */
	public final LoginResponse loadUserInfo(String token) {
		if (apiClient == null) {
			apiClient = new TtContactApi(activity.getApplicationContext());
		}
		LoginResponse data = apiClient.login(token);
		// Preferences are written for any response that is not a failure, and also for
		// card-binding responses that count as failures. card_id and xmpp_token are stored only
		// for card binding.
		if (!ResponseChecks.isFailure(data) || data.needsCardBinding()) {
			final SharedPreferences.Editor editor = (activity.getSharedPreferences("tt_settings", Context.MODE_PRIVATE)).edit();
			editor.putString("user_id", data.userId);
			editor.putString("mobile_phone_number", data.phoneNumber);
			// The SIM serial comes from TelephonyManager, which needs the phone-state permission.
			editor.putString("mobile_phone_token", ((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).getSimSerialNumber());
			if (data.needsCardBinding()) {
				editor.putString("card_id", data.cardId);
				editor.putString("xmpp_token", data.xmppToken);
			}
			editor.commit();
		}
		return data;
	}

	/**
	 * needUI is passed straight to OpenApi.startLogin, and the result comes back through
	 * sessionCallback.
	 */
	public final void startLogin(ActivationCallback callback, boolean needUI){
		this.callback = callback;
		if(needUI){
			OpenApi.startLogin( sessionCallback, true, activity);
		}else{
			OpenApi.startLogin( sessionCallback, false, activity);
		}
	}
	
	/**
	 * Asks for a login by mobile number without UI. With a null callBack, only the test recording
	 * runs.
	 */
	public final void loginWithMobile(StatusCallbackEx callBack,String mobileNum){
		Activity ctx =activity;
		AutoTestSender.recordOperation(AutoTestSender.customMobileLogin, AutoTestSender.opInit,
				new String[]{"callBack","mobileNum","needUI","ctx","attributes"},
				new Object[]{callBack,mobileNum,false,ctx,null});
		if (callBack != null) {
			// Statuses are passed through LoggingCallback before they reach the caller's callback.
			callBack = new LoggingCallback(callBack);

			// When AppState is not initialised, the callback gets -10801099 and its message at
			// once, and no task starts.
			if (AppState.isInitialized()) {
				if (AppState.status != 15) {
					AppState.status = 60;
					AppState.reset();
				}
				// Unlike loginWithValidateCode, this path may reset AppState and always clears the
				// stored session before the task starts.
				AccountStorage.clearSession(ctx);
				new CustomMobileLoginTask(callBack, ctx, false, mobileNum, null).execute(new String[0]);
			} else
				callBack.onStatus(-10801099, OpenApi.getLoginMessage(-10801099),
						null, null);
		}
	
	}
	
	/**
	 * The uuid comes from the mobile-login callback, which CustomLoginCallback stores in
	 * PhoneInputFragment.uuid.
	 */
	public final void loginWithValidateCode(StatusCallbackEx callBack,
			String uuid, String validateCode) {
		AppLog.error("ValidateCodeLogin ");
		AppLog.error("uuid is " + uuid);
		// Only the presence of the code is logged, not its value.
		AppLog.error("validateCode received: " + !TextUtils.isEmpty(validateCode));
		Activity ctx = activity;
		AutoTestSender.recordOperation(AutoTestSender.validateCodeLogin, AutoTestSender.opInit,
                new String[]{"callBack","ctx","uuid","validateCode","needUI"},
                new Object[]{callBack,ctx,uuid,validateCode,false});
		if (callBack != null) {
			callBack = new LoggingCallback(callBack);

			if (AppState.isInitialized()) {
				// No reset and no session clearing here, so the state left by the mobile step is
				// kept for LoginTask.
				if (AppState.status != 15)
					AppState.status = 60;
				new LoginTask(ctx, false, validateCode, uuid, callBack)
						.execute(new String[0]);
			} else
				callBack.onStatus(-10801099, OpenApi.getLoginMessage(-10801099),
						null, null);
		}
	}
	
	/**
	 * Returns true only when the card's JSON is written to card_file. It returns false for an
	 * empty id, a failed lookup, an empty card list, or any encoding, JSON or I/O error.
	 */
	public final boolean saveCardFile(String cardId) {
		if (TextUtils.isEmpty(cardId)) {
			return false;
		}
		if (apiClient == null)
			apiClient = new TtContactApi(activity.getApplicationContext());
		final CardLookupResponse data = apiClient.getCardInfo(new String[] { cardId });
		if (ResponseChecks.isFailure(data)) {
			return false;
		}
		final ArrayList<CardInfo> cards = data.cards;
		if (cards == null || cards.size() == 0) {
			return false;
		}
		// Only the first card of the lookup is used.
		final CardInfo card = cards.get(0);
		if (!TextUtils.isEmpty(card.portrait)) {
			FileStore.writeEncodedFile(activity, card.portrait, "card_portrait");
		}
		// The portrait goes to its own file, card_portrait, when it is present. It is then blanked
		// so the JSON file holds no image data.
		card.portrait = "";
		final File cardFile = new File(activity.getFilesDir(), "card_file");
		FileOutputStream output;
		try {
			// FileOutputStream truncates, so each successful call replaces the previous card file.
			output = new FileOutputStream(cardFile);
			output.write(card.toJson().toString().getBytes("utf-8"));
			output.close();
			return true;
		} catch (FileNotFoundException e) {
			return false;
		} catch (UnsupportedEncodingException e) {
			return false;
		} catch (IOException e) {
			return false;
		} catch (JSONException e) {
			return false;
		}
	}

	/**
	 * Imports every server-listed card that has no local contact_profile row yet, skipping cards
	 * whose version is -1. Returns how many ids were requested, or 0 on any early exit.
	 */
	public final int syncContacts(String cardId) {
		if (TextUtils.isEmpty(cardId)) {
			return 0;
		}
		if (apiClient == null)
			apiClient = new TtContactApi(activity.getApplicationContext());

		CardVersionListResponse cardVersionList = apiClient.getCardList();
		if (ResponseChecks.isFailure(cardVersionList)) {
			return 0;
		}

		final ArrayList<CardProfile> cards = cardVersionList.cards;
		final int cardSize = cards.size();
		if (cardSize == 0) {
			return 0;
		}

		ContentResolver resolver = activity.getContentResolver();
		// Existing profiles are the Data rows with the contact_profile mime type. ContentQueryMap
		// keys them by data7, which is compared against card ids below.
		Cursor cursor = resolver.query(ContactsContract.Data.CONTENT_URI, new String[] { "_id", "data7" }, "mimetype=?",
				new String[] { "vnd.android.cursor.item/contact_profile" }, null);
		// false means no live updates: the rows are read once, then the map and cursor are closed.
		ContentQueryMap queryMap = new ContentQueryMap(cursor, "data7", false, null);
		Map<String, ContentValues> contactsMap = queryMap.getRows();
		queryMap.close();
		cursor.close();

		ArrayList<String> ids = new ArrayList<String>();
		for (int i = 0; i < cardSize; i++) {
			CardProfile profile = cards.get(i);
			// Example: server cards A (version 3), B (version -1) and C (version 1), with A
			// already local, so only C is requested.
			if (!contactsMap.containsKey(profile.cardId) && profile.cardVersion != -1) {
				ids.add(profile.cardId);
			}
		}
		if (ids.size() == 0)
			return 0;
		String[] idArray = ids.toArray(new String[ids.size()]);
		// All missing cards are fetched in one request.
		CardLookupResponse data = apiClient.getCardInfo(idArray);

		if (ResponseChecks.isFailure(data)) {
			return 0;
		}

		final ArrayList<CardInfo> infos = data.cards;
		try {
			// Each card gets its own applyBatch, so contacts written before a failing card stay in
			// place. The first RemoteException or OperationApplicationException ends the loop.
			for (CardInfo info : infos) {
				String portrait = info.portrait;
				FileStore.writeEncodedFile(activity, portrait, CardFileNames.portraitFileName(info.portraitId));
				ContactEntity entity = ContactEntityMapper.toEntity(info);
				ArrayList<ContentProviderOperation> operations = ContactOperations.buildOperations(activity, entity);
				resolver.applyBatch(ContactsContract.AUTHORITY, operations);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (OperationApplicationException e) {
			e.printStackTrace();
		}

		// This is the number of ids requested, not rows written; the example gives 1.
		return idArray.length;
	}
}
