/*
 * Picks a rounded-corner background drawable for a list item from a position code and optionally
 * applies uniform padding. The codes are 0 for single, 1 for top, 2 for middle and 3 for bottom.
 * The two padded variants choose between the plain drawables and the selector drawables, which
 * change with pressed or focused state.
 */
package com.quararex.ttcontact.utils.listitem;

import android.view.View;

import com.quararex.ttcontact.R;

/** 圆角Item相关的background工具类. */
public final class ListItemBackgrounds {
    /** item background without selector. */
    public static void setItemBackground(View view, int position) {
        // Only codes 0 to 3 set a background; any other value leaves the view's current background
        // unchanged.
        switch (position) {
            case 0:
                view.setBackgroundResource(R.drawable.list_item_single_normal);
                break;
            case 1:
                view.setBackgroundResource(R.drawable.list_item_top_normal);
                break;
            case 2:
                view.setBackgroundResource(R.drawable.list_item_middle_normal_ex);
                break;
            case 3:
                view.setBackgroundResource(R.drawable.list_item_bottom_normal_ex);
                break;
        }
    }

    /** item background without selector. */
    public static void setItemBackgroundPadded(View view, int position, int padding) {
        // The position codes mean the same as in setItemBackground, so the chosen drawable is the
        // same for the same code.
        switch (position) {
            case 0:
                view.setBackgroundResource(R.drawable.list_item_single_normal);
                break;
            case 1:
                view.setBackgroundResource(R.drawable.list_item_top_normal);
                break;
            case 2:
                view.setBackgroundResource(R.drawable.list_item_middle_normal_ex);
                break;
            case 3:
                view.setBackgroundResource(R.drawable.list_item_bottom_normal_ex);
                break;
        }
        // Padding is set after the background because setting a background drawable can replace
        // the view's padding with the drawable's own padding. It is applied even when the position
        // code is outside 0 to 3.
        view.setPadding(padding, padding, padding, padding);
    }

    /** selector item background of selector with padded rectangle. */
    public static void setSelectorBackgroundPadded(View view, int position, int padding) {
        switch (position) {
            case 0:
                view.setBackgroundResource(R.drawable.selector_list_item_single);
                break;
            case 1:
                view.setBackgroundResource(R.drawable.selector_list_item_top);
                break;
            case 2:
                view.setBackgroundResource(R.drawable.selector_list_item_middle_ex);
                break;
            case 3:
                view.setBackgroundResource(R.drawable.selector_list_item_bottom_ex);
                break;
        }
        // The padding comes after setBackgroundResource so the selector's drawable padding does
        // not override it.
        view.setPadding(padding, padding, padding, padding);
    }

}
