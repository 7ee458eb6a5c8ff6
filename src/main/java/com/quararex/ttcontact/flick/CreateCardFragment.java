/*
 * Form for creating a card from a phone number and a name. The phone field is prefilled from the
 * tt_settings preferences once the activity exists. A click validates both trimmed fields in turn
 * and hands them to a CreateCardTask, or shows a toast naming the first empty field.
 */
package com.quararex.ttcontact.flick;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.quararex.ttcontact.ClickFragment;
import com.quararex.ttcontact.R;

public class CreateCardFragment extends ClickFragment {

	private EditText phoneEdit;
	private EditText nameEdit;

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_create_card, container,
				false);

		phoneEdit = (EditText) view.findViewById(R.id.edit_phone_number);
		nameEdit = (EditText) view.findViewById(R.id.edit_name);
		return view;
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Context cxt = getActivity();
		SharedPreferences sp = cxt.getSharedPreferences(
				"tt_settings", Context.MODE_PRIVATE);
		// If no number is stored this is null, and setting null text leaves the field empty.
		String phoneNumber = sp.getString("mobile_phone_number",
				null);
		phoneEdit.setText(phoneNumber);
	}

	public void onClick(View view) {
		// The phone number is checked before the name, so when both are empty only the phone toast
		// appears.
		CharSequence n = phoneEdit.getText().toString().trim();
		if (TextUtils.isEmpty(n) == false) {
			CharSequence name = nameEdit.getText().toString().trim();
			if (TextUtils.isEmpty(name) == false) {
				CreateCardTask task = new CreateCardTask(this);
				// The task receives the arguments in the order phone number first, then name.
				String[] args = new String[] { n.toString(), name.toString() };
				task.execute(args);
			} else {
				Toast.makeText(getActivity(), R.string.name_can_not_be_null, Toast.LENGTH_SHORT).show();
				return;
			}
		} else {
			Toast.makeText(getActivity(), R.string.phone_number_can_not_be_null, Toast.LENGTH_SHORT).show();
			return;
		}
	}

}
