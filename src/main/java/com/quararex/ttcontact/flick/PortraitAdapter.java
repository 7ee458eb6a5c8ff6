/*
 * List adapter for the portrait gallery. Each item is an asset path, and each row shows that
 * asset's bitmap, loaded anew every time the row is bound. A null path array gives an empty list.
 */
package com.quararex.ttcontact.flick;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.quararex.ttcontact.R;
import com.quararex.ttcontact.utils.PortraitAssets;

final class PortraitAdapter extends BaseAdapter {
	private String[] paths;
	private CardPortraitGallery gallery;

	public PortraitAdapter(CardPortraitGallery act,
			String[] array) {
		this.gallery = act;
		this.paths = array;
	}

	@Override
	public final int getCount() {
		return paths == null ? 0 : this.paths.length;
	}

	@Override
	public final Object getItem(int position) {
		// getItem and getView index the array directly, so on a null array they depend on getCount
		// having reported zero rows.
		return paths[position];
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int pos, View convertView, ViewGroup parent) {
		View v = convertView;
		// A recycled row is reused as is; only when none is given is a row inflated from
		// portrait_container.
		if (convertView == null) {
			v = this.gallery.getLayoutInflater().inflate(R.layout.portrait_container, parent, false);
		}
		ImageView imageView = (ImageView) v.findViewById(R.id.filter_image);
		String path = paths[pos];
		imageView.setImageBitmap(PortraitAssets.loadAssetBitmap(gallery.getApplicationContext(), path));
		return v;
	}
}
