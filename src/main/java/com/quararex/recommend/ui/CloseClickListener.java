/*
 * Click listener that finishes the AppDetailActivity it was given, whatever view was clicked.
 */
package com.quararex.recommend.ui;

import android.view.View;

class CloseClickListener implements View.OnClickListener  
{
	final AppDetailActivity activity;
	
	CloseClickListener(AppDetailActivity detailActivity){
		this.activity = detailActivity;
	}

	@Override
	public void onClick(View arg0) {
		activity.finish();
	}
}
