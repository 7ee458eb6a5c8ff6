package com.quararex.recommend.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormatter {

	public static String format(Date date, String pattern) {
		return new SimpleDateFormat(pattern).format(date);
	}

	/** A time in ms since 1970. */
	public static Date toDate(long time) {
		return new Date(time);
	}
}
