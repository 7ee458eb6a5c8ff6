/*
 * Builds 32-character identifiers. The random id starts with "And", a formatted date and the app
 * id. The device id starts with "A", up to 16 characters of the Android id and the current
 * milliseconds.
 */
package com.quararex.woa;

import android.content.Context;

import java.util.Date;

public final class IdGenerator {
   public static String createRandomId() {
      StringBuilder uid = new StringBuilder();
      String line = null;
      uid.append("And");
      uid.append(DateUtil.formatTimestamp(new Date()));

      try {
         uid.append(AppKeys.getAppId());
      } catch (Exception e) {
         Logger.logErrorWithThrowable("E", "uuid error", e);
      }

      line = uid.toString();
      // Short ids are padded with random characters to exactly 32, and longer ones keep their last
      // 32; e.g. a length of 40 gives lenNeed -8 and substring(8).
      int lenNeed = 32 - line.length();
      if(lenNeed >= 0) {
         line = line + RandomStringProvider.generate(lenNeed);
      } else {
         line = line.substring(lenNeed * -1);
      }

      return line.toString();
   }

   public static String createDeviceId(Context context) {
      StringBuilder uid = new StringBuilder();
      String line = null;
      uid.append("A");

      try {
         String androidId = DeviceUtils.getAndroidId(context);
         // A null Android id becomes empty, and an exception is only logged, so the id then falls
         // back to "A" plus the time.
         if(androidId == null) {
            androidId = "";
         }

         if(androidId.length() > 16) {
            androidId = androidId.substring(0, 16);
         }

         uid.append(androidId);
      } catch (Exception e) {
         Logger.logErrorWithThrowable("E", "uuid error", e);
      }

      // With a 16-character Android id and a 13-digit millisecond value the string is 30 long, so
      // 2 random characters are appended.
      uid.append(System.currentTimeMillis());
      line = uid.toString();
      int lenNeed = 32 - line.length();
      if(lenNeed >= 0) {
         line = line + RandomStringProvider.generate(lenNeed);
      } else {
         line = line.substring(lenNeed * -1);
      }

      return line.toString();
   }
}
