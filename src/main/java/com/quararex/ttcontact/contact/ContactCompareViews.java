/*
 * Static builders for the compare screen's grouped views. Each create method inflates a container,
 * sets the status image's drawable level (0 default, 1 alternate, 2 edit), and fills the container
 * with one row per ContactRow through createRow. Each row gets a diff state that picks both its
 * icon level and its text colour from ContactCompareActivity.colors. Each row's background
 * position comes from ContactCompareActivity.diffState of its index and the row count. Default
 * rows use state 1 and alternate rows use 2. Edit containers hold origin rows in state 0 and
 * target rows in state 3.
 */
package com.quararex.ttcontact.contact;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quararex.ttcontact.utils.listitem.ListItemBackgrounds;

final class ContactCompareViews {
	/**
	 * The private constructor keeps the class from being instantiated; only its static builders
	 * are used.
	 */
	private ContactCompareViews() {
		
	}
	
    /**
     * Rows are added in array order. An empty array gives a container with no rows.
     */
    public static View createAlternateContainer(Context context, ViewGroup parent, ContactRow rows[]) {
    	LayoutInflater layoutinflater = LayoutInflater.from(context);
    	View root = layoutinflater.inflate(com.quararex.ttcontact.R.layout.contact_compare_container, parent, false);
    	
    	ImageView imageView = (ImageView)root.findViewById(com.quararex.ttcontact.R.id.image_status);
        Drawable drawable = imageView.getDrawable();
        int level = 1;
        drawable.setLevel(level);
    	LinearLayout container = (LinearLayout)root.findViewById(com.quararex.ttcontact.R.id.sub_root);
    	for(int i = 0; i < rows.length; i++) {
    		ContactRow contactrow = rows[i];
    		int diffState = 2;
    		View rowView = createRow(layoutinflater, parent, contactrow, diffState);
    		container.addView(rowView);
    		// The background depends on the row's index and on the whole array length. For
    		// example, index 0 of 3 and index 0 of 1 may get different backgrounds.
    		int i1 = ContactCompareActivity.diffState(i, ((int) (rows.length)));
    		ListItemBackgrounds.setItemBackground(rowView, i1);
    	}

    	return root;
    }

    public static View createDefaultContainer(Context context, ViewGroup parent, ContactRow rows[]) {
    	LayoutInflater layoutinflater = LayoutInflater.from(context);
    	View root = layoutinflater.inflate(com.quararex.ttcontact.R.layout.contact_compare_container, parent, false);
    	ImageView imageView = (ImageView)root.findViewById(com.quararex.ttcontact.R.id.image_status);
        Drawable drawable = imageView.getDrawable();
        int level = 0;
        drawable.setLevel(level);
    	LinearLayout container = (LinearLayout)root.findViewById(com.quararex.ttcontact.R.id.sub_root);
    	for(int i = 0; i < rows.length; i++) {
    		ContactRow contactrow = rows[i];
    		int diffState = 1;
    		View rowView = createRow(layoutinflater, parent, contactrow, diffState);
    		container.addView(rowView);
    		int i1 = ContactCompareActivity.diffState(i, ((int) (rows.length)));
    		ListItemBackgrounds.setItemBackground(rowView, i1);
    	}

    	return root;
    }
    
    /**
     * The two arrays are laid out independently. Each sub-container computes background positions
     * against its own array length, so origin and target may differ in size.
     */
    public static View createEditContainer(Context context, ViewGroup parent, ContactRow[] originRows, ContactRow[] targetRows) {
        LayoutInflater layoutinflater = LayoutInflater.from(context);
        View root = layoutinflater.inflate(com.quararex.ttcontact.R.layout.contact_compare_container_edit, parent, false);
        
        ImageView imageView = (ImageView)root.findViewById(com.quararex.ttcontact.R.id.image_status);
        Drawable drawable = imageView.getDrawable();
        int level = 2;
        drawable.setLevel(level);
        LinearLayout originContainer = (LinearLayout)root.findViewById(com.quararex.ttcontact.R.id.sub_root_from);
        LinearLayout targetContainer = (LinearLayout)root.findViewById(com.quararex.ttcontact.R.id.sub_root_to);
        
        for(int i = 0; i < originRows.length; i++) {
            ContactRow contactrow = originRows[i];
            int diffState = 0;
            View rowView = createRow(layoutinflater, parent, contactrow, diffState);
            int i1 = ContactCompareActivity.diffState(i, ((int) (originRows.length)));
            ListItemBackgrounds.setItemBackground(rowView, i1);
            originContainer.addView(rowView);
        }
    	for(int i = 0; i < targetRows.length; i++) {
    		ContactRow contactrow = targetRows[i];
    		int diffState = 3;
    		View rowView = createRow(layoutinflater, parent, contactrow, diffState);
            targetContainer.addView(rowView);
    		int i1 = ContactCompareActivity.diffState(i, ((int) (targetRows.length)));
    		ListItemBackgrounds.setItemBackground(rowView, i1);
    	}

        return root;
    }
    
    /**
     * Callers pass diffState values 0 to 3, so ContactCompareActivity.colors needs at least four
     * entries or the colour lookup throws.
     */
    private static View createRow(LayoutInflater inflater, ViewGroup parent, ContactRow row, int diffState) {
    	View root = inflater.inflate(com.quararex.ttcontact.R.layout.list_item_compare_common, parent, false);
    	TextView title = (TextView)root.findViewById(com.quararex.ttcontact.R.id.key);
        TextView subtitle = (TextView)root.findViewById(com.quararex.ttcontact.R.id.value);
        ImageView icon = (ImageView)root.findViewById(com.quararex.ttcontact.R.id.icon);
        
        // row.count is used as the icon's drawable resource id. The level must be set after this
        // call, because getDrawable returns the drawable of the new resource.
        icon.setImageResource(row.count);
        // The level changes the icon only if that drawable varies by level.
        icon.getDrawable().setLevel(diffState);
        title.setText(row.title);
        title.setTextColor(ContactCompareActivity.colors[diffState]);
        subtitle.setText(row.subtitle);
        subtitle.setTextColor(ContactCompareActivity.colors[diffState]);

        return root;
    }

}
