/*
 * Runs in the background after a login attempt. It clears the test-mode and logged-in flags, and
 * when silent is false it shows a retry, error or expired-session dialog chosen by the result
 * code. It then decrypts the token and stores the resulting AuthToken under its mobile. A token is
 * either "encrypted" or "encrypted|guid", where the guid picks the stored account used for
 * decryption.
 */
package com.quararex.woa;

import android.content.Context;
import android.os.AsyncTask;

public final class LoginFeedbackTask extends AsyncTask {
   private String token;
   private boolean silent;
   private int type;
   private Context context;
   private int resultCode;
   
   public LoginFeedbackTask(Context context, int type, String token, int resultCode) {
      this.token = token;
      this.silent = true;
      this.type = type;
      this.context = context;
      this.resultCode = resultCode;
   }
   
   private String performFeedback(){
	   String uid = null;
	      AccountInfo account = null;
	      if(!this.silent) {
	         if(AuthState.isTestMode()) {
	            AuthState.setInitialized();
	         }

	         if(AuthState.isLoggedIn()) {
	            AuthState.setStopped();
	         }
	      }

	      // Test mode and the logged-in state are cleared on every run, before the result code is
	      // checked.
	      AuthState.setTestMode(false);
	      AuthState.setLoggedIn(false, (String)null, (String)null);
	      // Codes 40 and 401 prompt a retry. Code 15 prompts a retry when a session exists and
	      // shows a login error otherwise. Code 33 shows a login error and 43 a session-expired
	      // message. All of these happen only when silent is false.
	      if(this.resultCode != 40 && this.resultCode != 401) {
	         if(this.resultCode == 15) {
	            if(!this.silent) {
	               if(AppState.hasSession(this.context)) {
	                  this.promptRetry();
	               } else {
	                  AccountStorage.showLoginError(this.context);
	               }
	            }
	         } else if(this.resultCode == 33) {
	            if(!this.silent) {
	               AccountStorage.showLoginError(this.context);
	            }
	         } else if(this.resultCode == 43 && !this.silent) {
	            AccountStorage.showSessionExpired(this.context);
	         }
	      } else if(!this.silent) {
	         this.promptRetry();
	      }

	      if(!StringUtils.isEmpty(this.token)) {
	         try {
	            // token is "encrypted" or "encrypted|guid"
	            String t = this.token;
	            String decryptToken;
	            // indexOf must be above 0, so a token starting with "|" is decrypted whole with no
	            // account. An unknown guid leaves decryptToken null, and nothing is saved.
	            if(t.indexOf("|") > 0) {
	               String decryptPwd = t.substring(t.indexOf("|") + 1);
	               if(!StringUtils.isEmpty(decryptPwd)) {
	                  account = AccountStorage.getAccount(this.context, decryptPwd);
	                  if(account == null) {
	                     Logger.logError("LoginFeedBackTask", "not found guid " + decryptPwd);
	                     decryptToken = null;
	                  } else {
	                     t = t.substring(0, t.indexOf("|"));
	                     decryptToken = DesCrypto.decrypt(t, account, this.context);
	                  }
	               } else {
	                  t = t.substring(0, t.indexOf("|"));
	                  decryptToken = DesCrypto.decrypt(t, account, this.context);
	               }
	            } else {
	               decryptToken = DesCrypto.decrypt(t, (AccountInfo)null, this.context);
	            }

	            if(!StringUtils.isEmpty(decryptToken)) {
	               String plainToken = decryptToken;
	               // split takes a regex, so the pipe is escaped. The plain token must be
	               // value|mobile|timestamp; fewer than three parts throws, and the exception is
	               // caught and logged below.
	               decryptToken = "\\|";
	               String[] tokenParts = plainToken.split(decryptToken);
	               String tokenValue = tokenParts[0];
	               String mobile = tokenParts[1];
	               String tokentimestamp = tokenParts[2];
	               Logger.logVerbose("LoginFeedBackTask", "mobile " + mobile + " tokentimestamp " + tokentimestamp);
	               AuthToken authToken;
	               // A mobile starting with "s" gets an AuthToken of type 3. Any other goes
	               // through AuthToken.create, and its stored account is removed before the token
	               // is saved. An unparsable timestamp becomes 0.
	               if(mobile.startsWith("s")) {
	                  long v = LongParser.parseLongOrDefault(tokentimestamp, 0L);
	                  authToken = new AuthToken(mobile, tokenValue, v, 3);
	               } else {
	                  long i = LongParser.parseLongOrDefault(tokentimestamp, 0L);
	                  authToken = AuthToken.create(mobile, tokenValue, i);
	                  AccountStorage.removeAccount(this.context, mobile);
	               }

	               AccountStorage.saveToken(this.context, mobile, authToken);
	            }
	         } catch (Exception e) {
	            Logger.logErrorWithThrowable("LoginFeedBackTask", "LoginFeedBackTask error", e);
	         }
	      }

	      return uid;
   }

   /**
    * Tells showRetryDialog whether this.type is a code AppState knows.
    */
   private void promptRetry() {
      if(AppState.isKnownCode(this.type)) {
         AccountStorage.showRetryDialog(this.context, true);
      } else {
         AccountStorage.showRetryDialog(this.context, false);
      }

   }

@Override
protected final Object doInBackground(Object[] paramas) {
	return this.performFeedback();
}
}
