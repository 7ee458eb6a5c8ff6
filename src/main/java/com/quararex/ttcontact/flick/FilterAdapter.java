/*
 * Backs an adapter view of eight filter previews for PortraitEffectActivity, reading the
 * activity's mCache, mSelectedIndex and mFilterNames on every getView. A row shows its bitmap once
 * mCache holds more entries than its position and a progress wheel before that, so previews appear
 * as the cache grows and the view is rebound.
 */
package com.quararex.ttcontact.flick;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quararex.ttcontact.R;

final class FilterAdapter extends BaseAdapter {

    private PortraitEffectActivity activity;

    FilterAdapter(PortraitEffectActivity activity) {
        this.activity = activity;
    }

    public final int getCount() {
        // Fixed at eight, so mFilterNames must hold at least eight entries or getView throws for
        // the higher positions.
        return 8;
    }

    public final Object getItem(int position) {
        return null;
    }

    public final long getItemId(int position) {
        return position;
    }

    public final View getView(int position, View convertView,
            ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = activity.getLayoutInflater().inflate(R.layout.image_filter, parent, false);
        }
        ImageView imageView = (ImageView) view.findViewById(R.id.filter_image);
        ProgressBar progressWheel = (ProgressBar) view.findViewById(R.id.progress);
        // Both branches set the image and the wheel because a recycled convertView may still show
        // another position's state; with three cached bitmaps, for example, position 3 shows the
        // wheel.
        if (activity.mCache.size() > position) {
            progressWheel.setVisibility(View.GONE);
            imageView.setImageBitmap((Bitmap) activity.mCache.get(position));
        } else {
            imageView.setImageBitmap(null);
            progressWheel.setVisibility(View.VISIBLE);
        }

        ImageView check = (ImageView) view.findViewById(R.id.check);
        if (activity.mSelectedIndex == position) {
            check.setVisibility(View.VISIBLE);
        } else {
            check.setVisibility(View.INVISIBLE);
        }

        TextView tv = (TextView) view.findViewById(R.id.filter_name);
        tv.setText(activity.mFilterNames[position]);
        return view;
    }

}
