/*
 * Starts login dialogs by posting them as Runnables to AppState's main-thread handler, and lists
 * the country names offered by the login UI.
 */
package com.quararex.woa;

import android.content.Context;

import com.quararex.woa.openapi.callback.StatusCallbackEx;

public final class LoginDialogHelper {
   public static void postLoginEvent(Context context, StatusCallbackEx statusCallback, String token) {
      AppState.mainHandler.post(new CaptchaDialog(context, statusCallback, token));
   }

   public static void postLoginEventWithFlags(StatusCallbackEx loginListener, boolean showCountryChooser, Context context, boolean silentLogin, String defaultPhone, String token) {
      AppState.mainHandler.post(new PhoneLoginDialog(context, showCountryChooser, defaultPhone, loginListener, token, silentLogin));
   }

   /**
    * Returns each country pair's value in list order. Null pairs or empty values leave null slots,
    * so the array length always equals the list size.
    */
   public static final String[] getCountryCodes(Context context) {
      int count = Config.getCountryList(context).size();
      String[] names = new String[count];

      for(int i = 0; i < count; ++i) {
         KeyValuePair pair = (KeyValuePair)Config.getCountryList(context).get(i);
         if(pair != null && StringUtils.isNotEmpty(pair.getValue())) {
            names[i] = pair.getValue();
         }
      }

      return names;
   }
}
