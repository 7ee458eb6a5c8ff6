/*
 * Background task that builds the effect previews for the portrait effect screen. For each of
 * seven filters, in order, it copies the source bitmap, runs the filter on the copy, appends the
 * result to the activity's mCache and publishes progress. Each progress step makes
 * onProgressTarget refresh the activity's adapter unless the activity is gone or finishing.
 * Previews therefore appear one at a time, with index 0 being the default effect.
 */
package com.quararex.ttcontact.flick;

import android.graphics.Bitmap;

import com.quararex.ttcontact.flick.filter.BitmapPixels;
import com.quararex.ttcontact.flick.filter.ChannelStripeFilter;
import com.quararex.ttcontact.flick.filter.DefaultPortraitEffect;
import com.quararex.ttcontact.flick.filter.EdgeFilter;
import com.quararex.ttcontact.flick.filter.GrayscaleFilter;
import com.quararex.ttcontact.flick.filter.ImageFilter;
import com.quararex.ttcontact.flick.filter.InvertFilter;
import com.quararex.ttcontact.flick.filter.MosaicFilter;
import com.quararex.ttcontact.flick.filter.RandomTintEdgeFilter;
import com.quararex.ttcontact.utils.WeakAsyncTask;

final class PortraitEffectTask extends WeakAsyncTask<Bitmap> {

	public PortraitEffectTask(PortraitEffectActivity activity) {
		super(activity);
	}

	/**
	 * Takes the source bitmap as the first parameter and returns null on every path; results go
	 * into the activity's cache, not the return value.
	 */
	private Void applyEffects(PortraitEffectActivity activity, Bitmap... params) {
		Bitmap originalBitmap = params[0];
        int i = 0;
        try {
            // one preview per effect, stopping early if the source bitmap is recycled
            while (i < 7 && !originalBitmap.isRecycled()) {
                // Each filter gets its own mutable ARGB_8888 copy, so no filter works on the
                // source or on another preview.
                Bitmap bitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
                BitmapPixels bitmapPixels = new BitmapPixels(bitmap);
                ImageFilter imageFilter = null;
                switch (i) {
                    case 0:
                        imageFilter = new DefaultPortraitEffect();
                        break;
                    case 1:
                        imageFilter = new GrayscaleFilter();
                        break;
                    case 2:
                        imageFilter = new EdgeFilter();
                        break;
                    case 3:
                        imageFilter = new InvertFilter();
                        break;
                    case 4:
                        imageFilter = new ChannelStripeFilter();
                        break;
                    case 5:
                        imageFilter = new RandomTintEdgeFilter();
                        break;
                    case 6:
                        imageFilter = new MosaicFilter();
                        break;
                }
                if (imageFilter != null) {
                    bitmapPixels = imageFilter.apply(bitmapPixels);
                }
                activity.mCache.add(bitmapPixels.getBitmap());
                publishProgress();
                i++;
            }
            return null;
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return null;
	}

	@Override
	protected final Object runInBackground(Object host,
			Object... params) {
		// The host is cast to the effect activity, and the parameters to a Bitmap array whose
		// first element is the source.
		return this.applyEffects((PortraitEffectActivity) host, (Bitmap[]) params);
	}

	@Override
	protected final void onProgressTarget(Object host) {
		PortraitEffectActivity activity = (PortraitEffectActivity) host;

		// Progress may arrive after the activity has gone or started finishing, so the adapter is
		// refreshed only while the activity is live.
		if (activity == null || activity.isFinishing()) {
			return;
		}
		activity.mAdapter.notifyDataSetChanged();
	}

}
