package com.quararex.ttcontact.utils;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

/**
 * Lets a destroyed screen's view tree and its drawables be collected.
 */
public final class ViewUtils {

    /** Unhooks the drawables of the view and of all its descendants; a null view is ignored. */
    public static void releaseViews(View view) {
        if (view == null) {
            return;
        }
        Drawable background = view.getBackground();
        if (background != null) {
            background.setCallback(null);
        }
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(null);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                releaseViews(group.getChildAt(i));
            }
            // An AdapterView does not support removeAllViews.
            if (!(view instanceof AdapterView)) {
                group.removeAllViews();
            }
        }
    }
}
