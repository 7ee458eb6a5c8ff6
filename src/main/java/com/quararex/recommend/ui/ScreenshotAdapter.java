/*
 * Gallery adapter that turns an array of screenshot paths into image views, loading each non-empty
 * path through ImageLoader after prefixing a fixed image host.
 */
package com.quararex.recommend.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.quararex.recommend.common.util.ImageLoader;
import com.quararex.recommend.util.ImageOptions;

class ScreenshotAdapter extends BaseAdapter  
{
	final AppDetailActivity activity;
	/**
	 * Scaled by density in getView; at density 1.5 an item is 140 × 1.5 = 210 pixels wide, at full
	 * parent height.
	 */
	private final int itemWidth = 100+40;  
	private String[] imageUrls;
	private Context context;
	private float density;	//图像密度，图标长宽和密度有关
	
	 ScreenshotAdapter(AppDetailActivity screenAct, Context c, String[] imgUrls) {
		activity = screenAct;
		this.context = c;
		this.imageUrls = imgUrls;
		this.density = c.getResources().getDisplayMetrics().density;
	}

	@Override
	public int getCount() {
		return imageUrls.length;
	}

	@Override
	public Object getItem(int position) {
		return imageUrls[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {   
		// A new ImageView is built on every call; convertView is not reused.
		ImageView snsImage = new ImageView(context);	
		String imageUrl = imageUrls[position];
		// A null or empty path leaves the view without an image.
		if(imageUrl!=null && !"".equals(imageUrl)){
			ImageLoader.display(context, snsImage, 
					"http://images.example"+imageUrl, ImageOptions.defaultOptions());
		}
		else{
			snsImage.setImageDrawable(null);
		} 
		snsImage.setAdjustViewBounds(true);
		snsImage.setScaleType(ImageView.ScaleType.FIT_XY);
		snsImage.setLayoutParams(new Gallery.LayoutParams((int)(itemWidth*density), ViewGroup.LayoutParams.FILL_PARENT));
		return snsImage;
	
	}
}
