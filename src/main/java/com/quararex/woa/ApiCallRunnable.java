/*
 * Wraps one AutoTestSender.send call as a Runnable, so the api name, params and payload captured
 * at construction are sent later on whatever thread runs it, with retry always false.
 */
package com.quararex.woa;

import org.json.JSONObject;

final class ApiCallRunnable implements Runnable {
   private String apiName;
   private String params;
   private boolean retry;
   private JSONObject payload;

   ApiCallRunnable(String apiName, String params, JSONObject payload) {
      this.apiName = apiName;
      this.params = params;
      this.retry = false;
      this.payload = payload;
   }

   @Override
   public final void run() {
      AutoTestSender.send(this.apiName, this.params, this.retry, this.payload);
   }
}
