package com.quararex.ttcontact.widget;

import android.view.View;

/**
 * Adapter interface that binds data to page item views
 */
public interface PageItemAdapter {
	/**
	 * Return the type of the item used for position
	 */
	int getPositionType(int position);

	/**
	 * bind data to view
	 */
	void bindView(View view, int position);
}
