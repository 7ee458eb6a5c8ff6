/*
 * Handles the submit button of a PhoneLoginDialog. It reads the trimmed number from view 101 and,
 * when the country chooser is shown, maps spinner 102's selected name back to its code through the
 * configured country list. It then either warns about an empty number or starts a
 * CustomMobileLoginTask with "code-number".
 */
package com.quararex.woa;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableLayout;

final class MobileLoginClickListener implements DialogInterface.OnClickListener {
   final PhoneLoginDialog owner;
   private TableLayout layout;
   
   MobileLoginClickListener(PhoneLoginDialog owner, TableLayout layout) {
      this.owner = owner;
      this.layout = layout;
   }
   
   @Override
   public final void onClick(DialogInterface iface, int which) {
	   String mobileData = ((EditText)this.layout.findViewById(101)).getText().toString().trim();
	      // "86" is kept when no chooser is shown or nothing is selected. A selected name not
	      // found in the list gives an empty code.
	      String countryCode = "86";

	      if(this.owner.showCountryCode) {
	         try {
	            String value = (String)((Spinner)this.layout.findViewById(102)).getSelectedItem();
	            Context context = this.owner.context;
	            if(value != null) {
	               int count = Config.getCountryList(context).size();
	               int i = 0;

	               while(true) {
	                  if(i >= count) {
	                     countryCode = "";
	                     break;
	                  }

	                  KeyValuePair pair = (KeyValuePair)Config.getCountryList(context).get(i);
	                  if(pair != null && value.equals(pair.getValue())) {
	                     countryCode = pair.getKey();
	                     break;
	                  }

	                  ++i;
	               }
	            }
	         } catch (Exception e) {
	            Logger.logErrorWithThrowable("MobileLoginUI", "\u83b7\u53d6\u56fd\u5bb6\u4ee3\u7801\u51fa\u9519: ", e);
	         }
	      }

	      // An empty number shows an alert instead of starting a task.
	      if(StringUtils.isEmpty(mobileData)) {
	         AlertDialog.Builder builder = new AlertDialog.Builder(this.owner.context);
	         builder.setMessage("\u8bf7\u8f93\u5165\u624b\u673a\u53f7\u7801");
	         builder.setPositiveButton("\u786e\u5b9a", new PhoneSubmitListener(this));
	         builder.show();
	      } else {
	         // The number is sent as code-number, e.g. "86-12345". autoSubmit decides whether a
	         // progress dialog is shown, and sessionId goes in as extra data.
	         Logger.logInfo("MobileLoginUI", "\u63d0\u4ea4\u624b\u673a\u53f7\u7801: " + countryCode + "-" + mobileData);
	         (new CustomMobileLoginTask(this.owner.callback, this.owner.context, this.owner.autoSubmit, countryCode + "-" + mobileData, this.owner.sessionId)).execute(new String[0]);
	      }

   }
}
