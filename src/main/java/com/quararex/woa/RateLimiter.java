/*
 * Lets one request through per 60 seconds by recording the last allowed time. reset sets it to 0,
 * so the next call passes at once.
 */
package com.quararex.woa;

public final class RateLimiter {
   private static long lastCallTime = 0L;

   public static boolean allowRequest() {
      long now = System.currentTimeMillis();
      boolean allow = false;
      if(now - lastCallTime >= 60000L) {
         lastCallTime = now;
         allow = true;
      }

      return allow;
   }

   public static void reset() {
      lastCallTime = 0L;
   }
}
