/*
 * Loads the user's card and its theme on a worker thread, then applies them to the fragment's card
 * view on the UI thread. `loadTheme` fills the `theme`, `cardProperty` and `background` fields,
 * and `onPostExecute` reads them; AsyncTask runs the second step only after the first has
 * finished. If no card data could be loaded, the create-card view is shown instead.
 */
package com.quararex.ttcontact.staging;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.view.View;

import com.quararex.ttcontact.R;
import com.quararex.ttcontact.card.CardProperty;
import com.quararex.ttcontact.card.NativeCard;
import com.quararex.ttcontact.card.NativeTheme;
import com.quararex.ttcontact.card.ThemeLoader;

import java.io.File;
import java.io.IOException;

final class CardThemeLoadTask extends AsyncTask {
	private NativeTheme theme;
	private CardProperty cardProperty;
	private BitmapDrawable background;
	private CardFlickFragment owner;

	CardThemeLoadTask(CardFlickFragment owner) {
		this.owner = owner;
	}
	
	@Override
	protected final Object doInBackground(Object... params) {
		return loadTheme();
	}
	@Override
	protected final void onPostExecute(Object result) {
		// `cardData` was set or left null by `loadCardFromFile` during `doInBackground`, so null
		// here means no saved card exists.
		if (owner.cardData == null) {
			CardFlickFragment.inflateCreateCardView(owner);
		} else {
			if (owner.createCardView != null && owner.createCardView.getVisibility() == View.VISIBLE) {
				owner.createCardView.setVisibility(View.GONE);
			}
			CardFlickFragment.markCardChanged(owner);
			
			// The fragment's view can be gone by the time the task finishes, so the card is
			// updated only while a view is attached.
			View cardDetailView = owner.getView();
			if (cardDetailView != null) {
				final NativeCard card = (NativeCard) cardDetailView.findViewById(R.id.card);
				card.setTheme(theme);
				card.setBackgroundDrawable(background);
				card.setCardProperty(cardProperty);
				card.invalidate();
			}
		}
	}
	private Void loadTheme() {
		final Context context = owner.getActivity().getApplicationContext();
		CardFlickFragment.loadCardFromFile(owner);
		if (owner.cardData != null) {
			File file = new File(owner.getActivity().getFilesDir(), "card_portrait");
			cardProperty = CardProperty.fromCardDataSummary(owner.cardData);
			// The portrait is optional: without the `card_portrait` file in app storage, the
			// property keeps whatever `fromCardDataSummary` set.
			if (file.exists()) {
				cardProperty.portrait = BitmapFactory.decodeFile(file.getAbsolutePath());
			}	
			String themeName = owner.cardData.getThemeId();
			try {
				// A missing asset only logs the exception and leaves `background` null, which is
				// then passed to `setBackgroundDrawable`.
				background = new BitmapDrawable(BitmapFactory.decodeStream(context.getAssets().open("theme/" + themeName + "/background.jpg")));
			} catch (IOException e) {
				e.printStackTrace();
			}
			theme = ThemeLoader.load(context, themeName);
			// `Float.parseFloat` throws if `webScale` is null or not a number, for example "abc".
			theme.scale = Float.parseFloat(owner.webScale);
		}
		return null;
	}
}
