/*
 * Activity that previews filter effects on a portrait passed as a bitmap extra and saves the
 * chosen one to a private file named by another extra. onCreate seeds the cache with the source
 * bitmap, sets up the gallery and starts a PortraitEffectTask. A gallery click selects an index
 * and shows its bitmap if it is ready. OK hands the selected bitmap to a SavePhotoTask, or shows a
 * wait toast until the filter at that index exists.
 */
package com.quararex.ttcontact.flick;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.Toast;

import com.quararex.ttcontact.AppLog;
import com.quararex.ttcontact.R;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Shows filtered versions of a portrait; mCache[0] is the source bitmap and later entries fill in
 * as the filter task produces them, on its worker thread, while the list reads them.
 */
public class PortraitEffectActivity extends Activity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	public static final String DATA = "data";
	public static final String DATA_PATH = "data_path";
	/**
	 * Each index matches a gallery position; index 0 is the source bitmap, and the entry for a
	 * position exists only once the cache size exceeds that position.
	 */
	List mCache;
	FilterAdapter mAdapter;
	int mSelectedIndex = 0;
	private ImageView mPortraitView;
	private Gallery mGallery;
	private Bitmap mSrcBitmap;
	private String mPortraitPath;
	String[] mFilterNames;

	/**
	 * Scales the bitmap down to 100x100 without filtering, compresses it as JPEG at quality 80 and
	 * writes the bytes to mPortraitPath in private storage. Both the scaled and the passed bitmaps
	 * are recycled afterwards, so a caller must not draw the source bitmap again.
	 */
	final void savePhoto(Bitmap srcBitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Bitmap bm = Bitmap.createScaledBitmap(srcBitmap, 100, 100, false);
		bm.compress(Bitmap.CompressFormat.JPEG, 80, out);
		byte[] bytes = out.toByteArray();
		try {
			AppLog.warn("size:" + bytes.length);
			OutputStream os = openFileOutput(mPortraitPath,
					Context.MODE_PRIVATE);
			os.write(bytes);
			os.close();
		} catch (FileNotFoundException fnfe) {

		} catch (IOException ioe) {

		}
		bm.recycle();
		srcBitmap.recycle();
	}

	static final int FILTER_NUMS = 8;

	private void setupWidgets() {
		mPortraitView = (ImageView) findViewById(R.id.portrait);
		mGallery = (Gallery) findViewById(R.id.gallery);
		mAdapter = new FilterAdapter(this);
		mGallery.setAdapter(mAdapter);
		mGallery.setOnItemClickListener(this);
		Button okButton = (Button) findViewById(R.id.btn_ok);
		okButton.setOnClickListener(this);
	}

	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.btn_ok:
			// The selected filter is ready only when the cache holds index mSelectedIndex; for
			// example selection 3 with size 3 (indexes 0 to 2) shows the wait toast.
			if (mCache.size() < mSelectedIndex + 1) {
				Toast.makeText(getApplicationContext(), R.string.wait_for_filter, Toast.LENGTH_SHORT).show();
			} else {
				SavePhotoTask logic = new SavePhotoTask(this);
				Bitmap[] args = new Bitmap[] { ((Bitmap) mCache
						.get(this.mSelectedIndex)) };
				logic.execute(args);
			}
		default:
			return;
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_portrait_effect);
		Intent data = getIntent();
		Bundle bc = data.getExtras();
		Bitmap bm = (Bitmap) bc.getParcelable(DATA);
		mFilterNames = getResources().getStringArray(R.array.filter_name);
		mPortraitPath = bc.getString(DATA_PATH);
		// Wrapped as a synchronized list because the filter task appends to it on its worker
		// thread while the UI thread reads it.
		mCache = Collections.synchronizedList(new ArrayList());
		mSrcBitmap = bm;
		mCache.add(bm);

		setupWidgets();
		mPortraitView.setImageBitmap(bm);
		PortraitEffectTask logic = new PortraitEffectTask(this);
		Bitmap[] bs = new Bitmap[] { bm };
		logic.execute(bs);
	}

	protected void onDestroy() {
		this.mCache.clear();
		super.onDestroy();
	}

	public void onItemClick(AdapterView parent, View view, int position, long id) {
		this.mSelectedIndex = position;
		mAdapter.notifyDataSetChanged();
		// Falls back to the source bitmap at index 0 when the chosen filter has not been produced
		// yet.
		if (mCache.size() > position) {
			mPortraitView.setImageBitmap((Bitmap) mCache.get(position));
		} else {
			mPortraitView.setImageBitmap((Bitmap) mCache.get(0));
		}
	}
}
