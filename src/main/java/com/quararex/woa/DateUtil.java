/*
 * Formats a Date as a 17-digit string from year down to milliseconds, using the default time zone.
 */
package com.quararex.woa;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class DateUtil {
  public static String formatTimestamp(Date date) {
    SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS");
    return format.format(date);
  }
}
