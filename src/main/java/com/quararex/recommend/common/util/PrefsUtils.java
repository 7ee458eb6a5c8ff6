package com.quararex.recommend.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values in named SharedPreferences files.
 */
public class PrefsUtils {

	public static void putValue(Context context, String file, String key, Object value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(file, Context.MODE_PRIVATE).edit();
		if (value instanceof Integer)
			editor.putInt(key, ((Integer) value).intValue());
		else
			editor.putString(key, String.valueOf(value));
		editor.commit();
	}

	/** Any stored value as text; "" when absent. */
	public static String getString(Context context, String file, String key) {
		Object value = context.getSharedPreferences(file, Context.MODE_PRIVATE).getAll().get(key);
		return value == null ? "" : String.valueOf(value);
	}
}
