/*
 * Logs in with an account and password on a background thread, then checks the session.
 * doInBackground posts the login result code to the callback through Runnables on a main-looper
 * Handler. It also builds two LoginReports, and onPostExecute sends them after resetting the rate
 * limiter. sessionToken, password and callback are package-visible so the notifying Runnables can
 * read this task.
 */
package com.quararex.woa;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.quararex.woa.openapi.callback.StatusCallbackEx;

import java.util.Date;

public final class LoginTask extends BaseTask {
   StatusCallbackEx callback;
   String password;
   String sessionToken;
   private boolean showProgress;
   private Context context;
   private String account;
   private Handler handler;
   private LoginReport firstReport = null;
   private LoginReport secondReport = null;
   
   public LoginTask(Context context, boolean progress, String account, String password, StatusCallbackEx callback) {
	      this.context = context;
	      this.showProgress = progress;
	      this.account = account;
	      this.password = password;
	      this.callback = callback;
	      this.handler = new Handler(Looper.getMainLooper());
	   }
   
   @Override
protected final Object doInBackground(Object[] requested) {
      Integer returned = this.executeRunnable();
      return returned;
   }

   /**
    * Returns -10801019 when rate-limited, and otherwise the checkSession code. The password-login
    * code reaches the callback only through NotifyCodeRunnable.
    */
   private Integer executeRunnable() {
      Integer resultCode = Integer.valueOf(0);
      if(!RateLimiter.allowRequest()) {
       this.handler.post(new NotifyFailureRunnable(this));
       resultCode = Integer.valueOf(-10801019);
      } else {
       if(this.showProgress) {
          AppState.hideProgress();
       }

       ApiResult resultParam = LoginRequester.loginByPassword(this.context, this.password, this.account, false);
       
       resultCode = Integer.valueOf(resultParam.code);
       if(resultCode.intValue() == 0) {
          // On success the message carries the session token, which becomes firstReport's channel.
          this.sessionToken = resultParam.message;
       }

       this.handler.post(new NotifyCodeRunnable(this, resultCode.intValue()));
       String s = "0";
       // firstReport is skipped when status is 15, and its duration runs from AppState.startTime
       // to now.
       if(AppState.status != 15) {
          int resultCode1 = resultCode.intValue();
          String session = this.sessionToken;
          int type = 1;
          long duration = (new Date()).getTime() - AppState.startTime.getTime();
          this.firstReport = new LoginReport(this.context, AppState.status, s, AppState.startTime.getTime(), resultCode1, duration, type, session, (byte)0);
       }

       // checkSession runs even after a failed password login. Its timing and code go into
       // secondReport, with the server message as reason only on failure.
       Stopwatch timeCounter = Stopwatch.create().start();
       resultParam = LoginRequester.checkSession(this.context, this.password, this.account, "");
       timeCounter.stop();
       this.secondReport = new LoginReport(this.context, AppState.status, "120", timeCounter.getStartTime(), resultParam.code, timeCounter.getElapsed(), resultParam.code == 0?"":resultParam.message);
       resultCode = Integer.valueOf(resultParam.code);
      }

      return resultCode;
   }
   
   @Override
protected final void onPostExecute(Object result) {
	      super.onPostExecute((Integer) result);
	      if(this.showProgress) {
	         AppState.hideProgress();
	      }

	      // Resetting clears the 60-second window, so the next login can start at once.
	      RateLimiter.reset();
	      if(this.firstReport != null) {
	         ReportSender.sendReport(this.context, this.firstReport);
	      }

	      if(this.secondReport != null) {
	         // "04" is appended to the check report only when status is 15.
	         if(this.secondReport != null && AppState.status == 15) {
	            this.secondReport.setMessage(this.secondReport.getMessage() + "04");
	         }

	         ReportSender.sendReport(this.context, this.secondReport);
	      }

	   }
	   
	   @Override
	protected final void onPreExecute() {
	      super.onPreExecute();
	      if(this.showProgress) {
	         AppState.showProgress(this.context, "检查通讯网络情况");
	      }

	   }
}
