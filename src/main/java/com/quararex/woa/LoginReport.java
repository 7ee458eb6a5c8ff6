/*
 * Collects one login event and renders it as a pipe-separated line. The constructors take call
 * data such as status, message, times and error code, and all of them end in one private
 * constructor. That constructor adds device context read from AccountStorage, AppKeys and
 * ChannelProvider. Callers may change the message, status or suffix before toString. toString adds
 * the current time corrected by a class-wide offset, a fixed literal, the sum of the two time
 * fields and the storage location.
 */
package com.quararex.woa;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class LoginReport {
   /**
    * The gap between a given reference time and the local clock, added in toString and shared by
    * every report.
    */
   private static long timeOffset = 0L;
   private String suffix;
   private int status = 0;
   private String message;
   private long durationMs = 0L;
   private int errorCode;
   private int flag;
   private long timestampMs = 0L;
   private String reason;
   private String detail;
   private List tags = new ArrayList(0);
   private String extraData;
   private String extraInfo;
   private String guid;
   private String deviceId;
   private String networkInfo;
   private String channel;
   private String imsi;
   private String model;
   private String appKey;

   private LoginReport(Context context, int status, String message, long durationMs, int errorCode, long timestampMs, int flag) {
      this(context, status, message, durationMs, errorCode, timestampMs, flag, (String)null);
   }

   /**
    * The byte marker only separates this overload from the String-taking ones and is ignored. The
    * report gets no channel, tags, reason or detail.
    */
   public LoginReport(Context context, int status, String message, long durationMs, int errorCode, long timestampMs, int flag, byte marker) {
      this(context, status, message, durationMs, errorCode, timestampMs, flag);
   }

   private LoginReport(Context context, int status, String message, long durationMs, int errorCode, long timestampMs, int flag, String channel) {
      this(context, status, message, durationMs, errorCode, timestampMs, flag, new ArrayList(0), channel, (String)null, (String)null);
   }

   /**
    * The byte marker is ignored here too; channel is the only optional text kept.
    */
   public LoginReport(Context context, int status, String message, long durationMs, int errorCode, long timestampMs, int flag, String channel, byte marker) {
      this(context, status, message, durationMs, errorCode, timestampMs, flag, channel);
   }

   /**
    * Every constructor ends here. Besides the call data, it pulls the last account's guid, the app
    * id, network info, the stored imsi, the model and, for a non-null context, the channel app
    * key.
    */
   private LoginReport(Context context, int status, String message, long durationMs, int errorCode, long timestampMs, int flag, List tags, String channel, String reason, String detail) {
      this.status = status;
      this.message = message;
      this.durationMs = durationMs;
      this.errorCode = errorCode;
      this.timestampMs = timestampMs;
      this.flag = flag;
      AccountInfo account = AccountStorage.getLastAccount(context);
      if(account != null) {
         this.guid = account.getGuid();
      }

      this.extraInfo = null;
      this.deviceId = AppKeys.loadAppId(context);
      this.channel = channel;
      this.networkInfo = AccountStorage.getNetworkInfo(context);
      this.extraData = null;
      this.imsi = AccountStorage.getStoredValue(context, "imsi");
      this.model = AccountStorage.getModel(context);
      this.appKey = "";
      if(context != null) {
         this.appKey = ChannelProvider.getAppKey(context);
      }

      this.tags = tags;
      this.reason = reason;
      this.detail = detail;
   }

   public LoginReport(Context context, int status, String message, long durationMs, int errorCode, long timestampMs, String reason) {
      this(context, status, message, durationMs, errorCode, timestampMs, 1, new ArrayList(0), (String)null, reason, (String)null);
   }

   public LoginReport(Context context, String message, long durationMs, int errorCode, long timestampMs) {
      this(context, 30, message, durationMs, errorCode, timestampMs, 1);
   }

   public LoginReport(Context context, String message, long durationMs, int errorCode, long timestampMs, int flag, String reason) {
      this(context, 30, message, durationMs, errorCode, timestampMs, flag, new ArrayList(0), (String)null, reason, (String)null);
   }

   /**
    * Uses error code 0 and flag 1 with null tags and channel, and stores the last argument in
    * detail rather than reason. CustomMobileLoginTask passes its stopwatch start as durationMs and
    * its elapsed time as timestampMs.
    */
   public static LoginReport create(Context context, int status, String message, long durationMs, long timestampMs, String reason) {
      List nullTags = null;
      return new LoginReport(context, status, message, durationMs, 0, timestampMs, 1, nullTags, (String)null, (String)null, reason);
   }

   /**
    * If the given time is 5000 ms ahead of the local clock, the offset becomes 5000 and toString's
    * time field reads 5000 ms later.
    */
   public static void setTimeOffset(long time) {
      timeOffset = time - System.currentTimeMillis();
   }

   public final int getStatus() {
      return this.status;
   }

   public final void setMessage(String msg) {
      this.message = msg;
   }

   /**
    * CustomMobileLoginTask and LoginTask compare AppState.status with this same value, 15, before
    * appending "04".
    */
   public final void markAsError() {
      this.status = 15;
   }

   public final void setSuffix(String s) {
      this.suffix = s;
   }

   public final String getMessage() {
      return this.message;
   }

   public final long getTimestampMs() {
      return this.timestampMs;
   }

   @Override
   public final String toString() {
      // Writes 24 pipe-separated fields in a fixed order. Null values leave empty slots, so later
      // positions never shift.
      StringBuffer buffer = new StringBuffer("");
      buffer.append(this.status);
      buffer.append("|");
      buffer.append(System.currentTimeMillis() + timeOffset);
      buffer.append("|");
      if(this.deviceId != null) {
         buffer.append(this.deviceId);
      }

      buffer.append("|");
      buffer.append("0");
      buffer.append("|");
      if(this.message != null) {
         buffer.append(this.message);
      }

      buffer.append("|");
      buffer.append(this.durationMs);
      buffer.append("|");
      buffer.append(this.errorCode);
      buffer.append("|");
      buffer.append(this.timestampMs);
      buffer.append("|");
      buffer.append(this.flag);
      buffer.append("|");
      if(this.channel != null) {
         buffer.append(this.channel);
      }

      buffer.append("|");
      if(this.guid != null) {
         buffer.append(this.guid);
      }

      buffer.append("|");
      if(this.networkInfo != null) {
         buffer.append(this.networkInfo);
      }

      buffer.append("|");
      if(this.extraData != null) {
         buffer.append(this.extraData);
      }

      buffer.append("|");
      if(this.extraInfo != null) {
         buffer.append(this.extraInfo);
      }

      buffer.append("|");
      if(this.imsi != null) {
         buffer.append(this.imsi);
      }

      buffer.append("|");
      if(this.model != null) {
         buffer.append(this.model);
      }

      buffer.append("|");
      if(this.appKey != null) {
         buffer.append(this.appKey);
      }

      buffer.append("|");
      if(this.tags != null) {
         buffer.append(CollectionJoiner.join(this.tags, ","));
      }

      buffer.append("|");
      buffer.append("2.3.3");
      buffer.append("|");
      // The sum of the two time fields. With a stopwatch start in durationMs and the elapsed time
      // in timestampMs, it gives the end time.
      buffer.append(this.durationMs + this.timestampMs);
      buffer.append("|");
      buffer.append(DeviceUtils.isSdCardMounted()?"sd":"app");
      buffer.append("|");
      // Pipes in reason become "_" so they cannot add fields, and the text is cut to 200
      // characters. This also rewrites the stored reason.
      if(!StringUtils.isEmpty(this.reason)) {
         this.reason = this.reason.replaceAll("\\|", "_");
         if(this.reason.length() <= 200) {
            buffer.append(this.reason);
         } else {
            buffer.append(this.reason.substring(0, 200));
         }
      }

      buffer.append("|");
      if(!StringUtils.isEmpty(this.detail)) {
         buffer.append(this.detail);
      }

      buffer.append("|");
      if(this.suffix != null) {
         buffer.append(this.suffix);
      }
      return buffer.toString();
   }
}
