/*
 * Loads a contact's card off the UI thread and then applies it to the fragment's NativeCard.
 * loadCardData reads the contact summary, decodes the theme background from assets, builds the
 * card property and theme, and decodes the portrait when the contact has a photo. It keeps each
 * result in a field and publishes progress after each stage. onPostTarget then reads those fields
 * on the UI thread, so they are the only hand-off between the two phases. It also sets the update
 * shadow and the update button from the summary's update flag.
 */
package com.quararex.ttcontact.contact;

import android.app.Activity;
import android.content.ContentUris;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ImageView;

import com.quararex.ttcontact.AppLog;
import com.quararex.ttcontact.R;
import com.quararex.ttcontact.card.CardProperty;
import com.quararex.ttcontact.card.NativeCard;
import com.quararex.ttcontact.card.NativeTheme;
import com.quararex.ttcontact.card.ThemeLoader;
import com.quararex.ttcontact.data.ContactSummary;
import com.quararex.ttcontact.data.ops.ContactSummaryLoader;
import com.quararex.ttcontact.utils.WeakAsyncTask;

import java.io.IOException;
import java.io.InputStream;

/**
 * The loader task for updating card and its theme
 * 
 * @see ContactVersionQueryHandler
 * 
 * 更新卡片与主题的加载任务
 */
final class CardThemeLoadTask extends WeakAsyncTask {
	/**
	 * Taken from the summary's hasUpdate. It sets the update shadow's level and decides whether
	 * the update button gets a listener.
	 */
	private boolean updateFlag;
	/**
	 * Stays null if the background asset cannot be opened, and the card then receives a null
	 * background drawable.
	 */
	private BitmapDrawable background;
	private NativeTheme theme;
	/**
	 * Built from the summary. Its portrait is filled in last, and only when the contact has a
	 * photo.
	 */
	private CardProperty cardProperty;
	
	public CardThemeLoadTask(ContactCardFragment related) {
		super(related);
	}
	
	@Override
	protected Object runInBackground(Object target,
			Object... params) {
		return this.loadCardData((ContactCardFragment) target);
	}

	@Override
	protected void onPostTarget(Object target,
			Object result) {
		ContactCardFragment fragment = ((ContactCardFragment) target);
		Activity activity = fragment.getActivity();
		// By the time loading ends, the activity may be gone or closing. In that case nothing is
		// applied to the views.
		if(activity == null || activity.isFinishing()) {
			AppLog.debug("activity is null");
			return;
		}

		View view = fragment.getView();

		if (view == null) {
			AppLog.info("the view is null");
			return;
		}

		NativeCard card = (NativeCard) view
				.findViewById(R.id.card);
		card.setTheme(this.theme);
		card.setCardProperty(this.cardProperty);
		card.setBackgroundDrawable(this.background);
		card.invalidate();
		
		boolean updateFlag = this.updateFlag;
		// 更新状态
		final View root = fragment.getView();
		if(root == null) {
			return;
		}
		ImageView updateShadow = (ImageView) root.findViewById(R.id.update_shadow);
		// Level 1 marks a pending update and level 0 marks none.
		updateShadow.getBackground().setLevel(
				this.updateFlag ? 1 : 0);

		View button = fragment.getView().findViewById(
				R.id.btn_update);

		// When there is no update the listener is cleared, so a listener set by an earlier load
		// does not stay active.
		if (updateFlag) {
			button.setOnClickListener(new ShareClickListener(fragment));
		} else {
			button.setOnClickListener(null);
		}
	}
	
	/**
	 * Load the card
	 * 
	 * @param fragment
	 * 
	 * 加载名片
	 * 
	 * @param fragment
	 */
	private Void loadCardData(ContactCardFragment fragment) {
		Activity activity = fragment.getActivity();
		// A finishing activity returns before any field is written, so the card fields stay null.
		if (activity.isFinishing()) {
			return null;
		}
		ContactSummary cs = ContactSummaryLoader.loadSummary(
				activity.getApplicationContext(), fragment.contactId
				);
		String themeId = cs.getThemeId();
		AssetManager am = activity.getAssets();

		try {
			// The asset path comes from the theme id; for example, theme id "a1" opens
			// theme/a1/background.jpg. An IOException is printed and the card data still loads.
			InputStream is = am.open("theme/" + themeId + "/background.jpg");
			this.background = new BitmapDrawable(BitmapFactory
					.decodeStream(is));
			publishProgress(new Void[0]);
		} catch (IOException e) {
			e.printStackTrace();
		}

		this.cardProperty = CardProperty.fromContactSummary(cs);
		// photoId is stored on the fragment itself. A value of 0 skips the portrait step below.
		fragment.photoId = cs.photoId;
		this.updateFlag = cs.hasUpdate;
		this.theme = ThemeLoader.load(activity,
				this.cardProperty.themeId);
		publishProgress(new Void[0]);
		// 头像
		if(fragment.photoId != 0) {
			// The photo URI is the fragment's contactId appended to Contacts.CONTENT_URI. The
			// decoded bitmap becomes the card property's portrait.
			Uri photoUri = ContentUris.withAppendedId(
					ContactsContract.Contacts.CONTENT_URI, fragment.contactId
					);
			InputStream avatarDataStream = ContactsContract.Contacts
					.openContactPhotoInputStream(activity.getContentResolver(), photoUri);
			Bitmap image = BitmapFactory
					.decodeStream(avatarDataStream);
			this.cardProperty.portrait = image;
		}
		publishProgress(new Void[0]);

		return null;
	}
}
