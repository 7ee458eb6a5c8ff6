/*
 * Lets the user page through the built-in card themes and save one as the card's theme. onCreate
 * reads the card summary from the launching intent, builds a CardProperty that carries the stored
 * portrait, fills the theme list from two parallel string arrays and opens the pager at the
 * summary's 1-based theme id. Page changes update currentIndex and the edge arrows, and applyTheme
 * dresses a card view with the theme at an index. The OK button starts a SaveThemeTask, and the
 * progress dialog built here sets the saving flag that onStop checks before dismissing it.
 */
package com.quararex.ttcontact.flick;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.quararex.ttcontact.R;
import com.quararex.ttcontact.card.CardProperty;
import com.quararex.ttcontact.card.NativeCard;
import com.quararex.ttcontact.card.NativeTheme;
import com.quararex.ttcontact.card.ThemeLoader;
import com.quararex.ttcontact.data.CardInfo;
import com.quararex.ttcontact.utils.ViewUtils;
import com.quararex.ttcontact.widget.TitlePageIndicator;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

public class CardThemeActivity extends FragmentActivity implements
		ViewPager.OnPageChangeListener, View.OnClickListener {

	private ViewPager pager;
	/**
	 * ThemeItem entries in resource order; a list index is the 0-based form of the stored theme
	 * id.
	 */
	ArrayList themes;
	/**
	 * Index of the shown page, kept in step by onPageSelected and read when saving or picking the
	 * selected key.
	 */
	int currentIndex;
	private ImageView arrowLeft;
	private ImageView arrowRight;
	/**
	 * True while the progress dialog is up, so onStop knows it must dismiss dialog 0.
	 */
	boolean saving;
	private String webScale;
	private ThemePagerAdapter pagerAdapter;
	private CardProperty cardProperty;
	CardInfo cardSummary;
	private HashMap bitmapCache = null;

	/**
	 * Hides the left arrow on the first page and the right arrow on the last page; with one theme
	 * both are hidden. For example, with 3 cards and currentIndex 2 only the left arrow shows.
	 */
	private void updateArrows() {
		boolean isFirst = (currentIndex == 0);
		boolean isLast = (currentIndex == (pagerAdapter.cards.size() - 1));
		if (isFirst && isLast) {
			arrowLeft.setVisibility(View.INVISIBLE);
			arrowRight.setVisibility(View.INVISIBLE);
		} else if (isFirst) {
			arrowLeft.setVisibility(View.INVISIBLE);
			arrowRight.setVisibility(View.VISIBLE);
		} else if (isLast) {
			arrowLeft.setVisibility(View.VISIBLE);
			arrowRight.setVisibility(View.INVISIBLE);
		} else {
			arrowLeft.setVisibility(View.VISIBLE);
			arrowRight.setVisibility(View.VISIBLE);
		}
	}

	private void loadThemes() {
		ArrayList items = new ArrayList();
		Resources res = getResources();
		String[] names = res.getStringArray(R.array.default_themes_name);
		String[] templateKeys = res.getStringArray(R.array.default_themes);
		// The names and keys arrays are paired by index, so the names array must be at least as
		// long as the keys array or the lookup below throws.
		for (int i = 0, size = templateKeys.length; i < size; i++) {
			String key = templateKeys[i];
			String name = names[i];
			ThemeItem item = new ThemeItem();
			item.key = key;
			item.title = name;
			items.add(item);
		}
		this.themes = items;
	}

	String getSelectedThemeKey() {
		return ((ThemeItem) themes.get(currentIndex)).key;
	}

	// Stores the selected theme in the card summary file.
	void saveCardSummary() {
		// Theme ids are stored 1-based, so index 0 is saved as "1". IO and JSON errors are caught
		// and dropped.
		cardSummary.setThemeId(String.valueOf(currentIndex + 1));
		try {
			openFileOutput("card_file", Context.MODE_PRIVATE).write(cardSummary.toJson().toString().getBytes());
		} catch (IOException | JSONException e) {
		}
	}

	void clearSaving() {
		saving = false;
	}

	@Override
	public final void onPageSelected(int position) {
		this.currentIndex = position;
		updateArrows();
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	/**
	 * Loads the theme for the key at index, decodes that theme's background.jpg from the assets
	 * and applies the theme, the shared card property and the background to the card, then redraws
	 * it.
	 */
	public final void applyTheme(NativeCard card, int index) {
		ThemeItem ti = (ThemeItem) themes.get(index);
		String key = ti.key;
		NativeTheme theme = ThemeLoader.loadTheme(getApplicationContext(), key);
		AssetManager am = getAssets();
		BitmapDrawable bd = null;
		try {
			// If the background asset cannot be opened, bd stays null and the card is given a null
			// background drawable.
			InputStream is = am.open("theme/" + key + "/background.jpg");
			Bitmap bm = BitmapFactory.decodeStream(is);
			bd = new BitmapDrawable(bm);
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
		card.setTheme(theme);
		card.setCardProperty(cardProperty);
		card.setBackgroundDrawable(bd);
		card.invalidate();
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
	}

	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.hold, R.anim.push_down_out);
	}

	public void onClick(View view) {
		int i = view.getId();
		switch (i) {
		case R.id.btn_ok:
			// Saving runs in an AsyncTask, so the UI thread is not blocked while the theme is
			// written.
			SaveThemeTask taskLogic = new SaveThemeTask(this);
			Void[] tmp = new Void[0];
			taskLogic.execute(tmp);
			return;
		default:
			return;
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_card_theme);
		Intent intent = getIntent();
		Serializable s = intent.getSerializableExtra("card_summary");
		this.cardSummary = (CardInfo) s;
		this.cardProperty = CardProperty.fromCardDataSummary(cardSummary);
		File file = new File(getFilesDir(), "card_portrait");
		// The portrait comes from the private file card_portrait; if the file is absent or cannot
		// be decoded, the portrait is null.
		cardProperty.portrait = BitmapFactory.decodeFile(file.getAbsolutePath());
		this.bitmapCache = new HashMap();
		loadThemes();
		arrowLeft = (ImageView) findViewById(R.id.arrow_left);
		arrowRight = (ImageView) findViewById(R.id.arrow_right);
		pager = (ViewPager) findViewById(R.id.pager);
		TitlePageIndicator indicator = (TitlePageIndicator) findViewById(R.id.indicator);
		indicator.setOnPageChangeListener(this);
		pagerAdapter = new ThemePagerAdapter(this, themes);
		this.pager.setAdapter(this.pagerAdapter);
		indicator.setViewPager(this.pager);
		// Converts the stored 1-based id to a pager index, so "3" opens the third theme at index
		// 2. A non-numeric id makes parseInt throw.
		currentIndex = Integer.parseInt(this.cardSummary.getThemeId()) - 1;
		indicator.setCurrentItem(this.currentIndex);
		Button saveButton = (Button) findViewById(R.id.btn_ok);
		saveButton.setOnClickListener(this);
		updateArrows();
		webScale = getString(R.string.web_scale);
	}

	/**
	 * One indeterminate, non-cancelable progress dialog serves every id. Its dismiss listener is
	 * given this activity, and creating the dialog marks the activity as saving.
	 */
	protected Dialog onCreateDialog(int id) {
		ProgressDialog dialog = new ProgressDialog(this);
		dialog.setMessage(getResources().getString(R.string.save_theme));
		dialog.setIndeterminate(true);
		dialog.setCancelable(false);
		dialog.setOnDismissListener(new ThemeDismissListener(this));
		// onCreateDialog runs only the first time a dialog id is shown, so onPrepareDialog also
		// sets saving to cover later showings.
		saving = true;
		return dialog;
	}

	/**
	 * Releases the bitmap cache, the adapter's card views and the views under the root after the
	 * base teardown.
	 */
	protected void onDestroy() {
		super.onDestroy();
		this.bitmapCache.clear();
		this.pagerAdapter.releaseCards();
		ViewUtils.releaseViews(findViewById(R.id.root));
	}

	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		saving = true;
		ProgressBar progressbar = (ProgressBar) ((ProgressDialog) dialog).findViewById(android.R.id.progress);
		progressbar.setVisibility(View.INVISIBLE);
		progressbar.setVisibility(View.VISIBLE);
	}

	protected void onStop() {
		super.onStop();
		// Dismisses the progress dialog when the activity stops during a save.
		if (saving == true) {
			dismissDialog(0);
			return;
		}
	}

}
