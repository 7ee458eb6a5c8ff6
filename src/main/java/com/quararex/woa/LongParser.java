/*
 * Parses a long, returning defaultValue for null, empty or unparsable text; e.g. "12" gives 12 and
 * "abc" gives the default.
 */
package com.quararex.woa;

public final class LongParser {
	public static long parseLongOrDefault(String key, long defaultValue) {
		if (!StringUtils.isEmpty(key)) {
			try {
				defaultValue = Long.parseLong(key);
			} catch (Exception exception) {
			}
		}
		return defaultValue;
	}
}
