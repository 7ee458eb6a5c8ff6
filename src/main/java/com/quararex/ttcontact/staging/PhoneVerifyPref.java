/*
 * Single-row settings section for phone verification, shown in the settings list. Each getView
 * reads the saved mobile number from the tt_settings preferences. With no number, the row shows
 * the phone-verify title and keeps verifyEnabled. With a number, the row shows the registered text
 * and the number itself. Tapping the row starts verification only while verifyEnabled is still
 * true.
 */
package com.quararex.ttcontact.staging;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quararex.ttcontact.R;
import com.quararex.ttcontact.flick.PlaceholderAdapter;

final class PhoneVerifyPref extends PlaceholderAdapter
{
  private SettingsFragment settings;

  PhoneVerifyPref(SettingsFragment fragment)
  {
    this(fragment, (byte)0);
  }

  private PhoneVerifyPref(SettingsFragment fragment, byte b)
  {
    this.settings = fragment;
  }

	  @Override
	  public final int getCount() {
	    // Always one row, so position 0 is the only one the section serves.
	    return 1;
	  }

	  @Override
	  public final View getView(ViewGroup parent, int position)
	  {
	    String number = null;
	    String secondPart = null;
	    SharedPreferences sp = this.settings.getActivity().getSharedPreferences("tt_settings", Context.MODE_PRIVATE);
	    number = sp.getString("mobile_phone_number", null);
	    // Seeing a saved number turns verification off on the fragment. An empty stored string is
	    // treated like no number.
	    if (!TextUtils.isEmpty(number)) this.settings.verifyEnabled = false;
	    else
	      number = null;
	    // Example: with no saved number the title is titles[2] and the account text is empty. With
	    // a number such as 13800000000 it shows the registered label above that number.
	    if (TextUtils.isEmpty(number))
	      secondPart = this.settings.titles[2];
	    else {
	      secondPart = this.settings.getString(R.string.phone_number_registed);
	    }
	    LayoutInflater inflater = this.settings.getActivity().getLayoutInflater();
	    View view = inflater.inflate(R.layout.list_item_phone_verify, parent, false);
	    TextView firstView = (TextView)view.findViewById(R.id.text);
	    ImageView imageView = (ImageView)view.findViewById(R.id.icon);
	    TextView splitLine = (TextView)view.findViewById(R.id.oa_account);

	    firstView.setText(secondPart);
	    // Index 2 of the icon array pairs with titles[2] for this row.
	    imageView.setImageDrawable(this.settings.icons.getDrawable(2));
	    splitLine.setText(number);
	    return view;
	  }

  /**
   * Only position 0 exists. Taps are ignored once a saved number has turned verifyEnabled off.
   */
  @Override
  public final void setSelectedIndex(int position)
  {
    switch (position) {
    case 0:
      if (this.settings.verifyEnabled) {
        this.settings.verifyPhone();
      }
      break;
    }
  }
}
