/*
 * Sends one LoginReport by passing it as a one-element array to a new CacheCleaner's execute.
 * sendReport skips a null context or report; sendReportAlways does not check.
 */
package com.quararex.woa;

import android.content.Context;

public final class ReportSender {
   public static void sendReport(Context context, LoginReport report) {
      if(context != null && report != null) {
         CacheCleaner cacheCleaner = new CacheCleaner(context);
         LoginReport[] reports = new LoginReport[]{report};
         cacheCleaner.execute(reports);
      }

   }

   public static void sendReportAlways(Context context, LoginReport report) {
      CacheCleaner cacheCleaner = new CacheCleaner(context);
      LoginReport[] reports = new LoginReport[]{report};
      cacheCleaner.execute(reports);
   }
}
