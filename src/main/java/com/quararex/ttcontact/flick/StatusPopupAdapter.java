/*
 * Supplies the five rows of the status popup, each with a label from the card_status array and the
 * status level-list icon set to the level equal to its row.
 */
package com.quararex.ttcontact.flick;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quararex.ttcontact.R;

final class StatusPopupAdapter extends BaseAdapter {
	private ContactFlickActivity activity;
	private String[] statuses;
	
	StatusPopupAdapter(ContactFlickActivity activity) {
		this.activity = activity;
		statuses = activity.getResources().getStringArray(R.array.card_status);
	}

	public final int getCount() {
		// Fixed at five, so card_status needs at least five entries or getView throws.
		return 5;
	}

	public final Object getItem(int position) {
		return null;
	}

	public final long getItemId(int position) {
		return position;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call, and convertView is not reused.
		final View view = activity.getLayoutInflater().inflate(R.layout.list_item_popup_sort, parent, false);
		final TextView textView = (TextView)view.findViewById(R.id.text);
		final ImageView imageView = (ImageView)view.findViewById(R.id.image);
		
		textView.setText(statuses[position]);
		imageView.setImageResource(R.drawable.level_list_contact_status);
		imageView.getDrawable().setLevel(position);
		
		// The first row gets the rounded top, the last row the bottom, and rows 1 to 3 the middle.
		switch (position) {
		case 0:
			view.setBackgroundResource(R.drawable.selector_list_item_top);
			break;
		case 1:
			view.setBackgroundResource(R.drawable.selector_list_item_middle);
			break;
		case 2:
			view.setBackgroundResource(R.drawable.selector_list_item_middle);
			break;
		case 3:
			view.setBackgroundResource(R.drawable.selector_list_item_middle);
			break;
		case 4:
			view.setBackgroundResource(R.drawable.selector_list_item_bottom);
			break;
		}
		return view;
	}

}
