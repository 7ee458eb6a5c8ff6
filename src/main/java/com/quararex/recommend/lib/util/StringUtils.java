package com.quararex.recommend.lib.util;

public class StringUtils {

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/** Digits only, at least one. */
	public static boolean isNumber(String s) {
		return !isEmpty(s) && s.matches("[0-9]+");
	}
}
