/*
 * Supplies phone rows for the contact shown by the owning ContactDetailFragment and handles taps
 * on them. getView inflates a row with the number, a call area and an SMS icon, and it tags both
 * clickable views with the number. The shared onClick tells them apart by the tag: the call area's
 * tag carries a "<call:>" prefix and the SMS icon's does not.
 */
package com.quararex.ttcontact.contact;

import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quararex.ttcontact.R;

import com.quararex.ttcontact.data.ContactEntity;
import com.quararex.ttcontact.flick.EmptySectionItem;

final class PhoneListAdapter extends EmptySectionItem implements View.OnClickListener {
	private ContactDetailFragment owner;

	PhoneListAdapter(ContactDetailFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public int getCount() {
		if (owner.displayedContact == null) {
			return 0;
		}
		return owner.displayedContact.phones.size();
	}
	
	@Override
	public View getView(ViewGroup root, int index) {
		ContactEntity.TypeValue contactDetail = (ContactEntity.TypeValue) owner.displayedContact.phones.get(index);
		CharSequence type = null;

		// A custom label takes priority; otherwise the localized label for the numeric phone type
		// is used.
		if (!TextUtils.isEmpty(contactDetail.label)) {
			type = contactDetail.label;
		} else if (true) {
			type = ContactsContract.CommonDataKinds.Phone.getTypeLabel(owner.getResources(), contactDetail.type, "");
		}

		if (owner.displayedContact.phones.size() != 1 && index != 0) {
			owner.displayedContact.phones.size();
		}
		View rootView = owner.getActivity().getLayoutInflater().inflate(R.layout.list_item_contact_phone, root, false);
		((TextView) rootView.findViewById(R.id.phone_type)).setText(type);
		((TextView) rootView.findViewById(R.id.phone_number)).setText(contactDetail.value);
		View call = rootView.findViewById(R.id.phone_number_layout);
		// The prefix marks a call tap, and onClick strips it again, so the two must stay in step.
		call.setTag("<call:>" + contactDetail.value);
		call.setOnClickListener(this);
		View sms = rootView.findViewById(R.id.sms_image);
		sms.setTag(contactDetail.value);
		sms.setOnClickListener(this);
		
		return rootView;
	}

	@Override
	public void onClick(View v) {
		// Tags here are Strings set in getView. "<call:>" is 7 characters long, so substring(7)
		// yields the bare number, e.g. "<call:>12345" gives "12345"; any other tag is treated as
		// an SMS target.
		String str = (String) v.getTag();
		if (str.startsWith("<call:>")) {
			str = str.substring(7);
			ContactUtils.dialNumber(owner.getActivity(), str);
		} else {
			ContactUtils.sendSms(owner.getActivity(), str);
		}
	}
}
