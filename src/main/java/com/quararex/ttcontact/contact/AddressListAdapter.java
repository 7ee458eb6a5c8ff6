/*
 * Supplies rows for the addresses of the contact shown by the owning ContactDetailFragment.
 * getCount reports zero until a contact is displayed, getView builds each row from one address,
 * and setSelectedIndex opens the tapped address through a postal-address view intent. Both getView
 * and setSelectedIndex read owner.displayedContact directly, so they rely on it being set whenever
 * the list asks for a row.
 */
package com.quararex.ttcontact.contact;

import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.quararex.ttcontact.R;
import com.quararex.ttcontact.data.ContactEntity;
import com.quararex.ttcontact.flick.EmptySectionItem;
import com.quararex.ttcontact.flick.ListItemFactory;

final class AddressListAdapter extends EmptySectionItem {
	private ContactDetailFragment owner;

	AddressListAdapter(ContactDetailFragment owner) {
		this.owner = owner;
	}

	@Override
	public int getCount() {
		return owner.displayedContact == null ? 0 : owner.displayedContact.addresses.size();
	}

	@Override
	public View getView(ViewGroup root, int index) {
		ContactEntity.Address address = (ContactEntity.Address) owner.displayedContact.addresses.get(index);
		String postcode = address.postcode;
		String region = address.region;
		String city = address.city;
		// The row title is the street; when the street is empty, the localized label for the
		// address type is used instead, with an empty custom label.
		String label = address.street;
		if (TextUtils.isEmpty(label)) {
			label = ContactsContract.CommonDataKinds.StructuredPostal.getTypeLabel(owner.getResources(), address.type, "").toString();
		}
	
		// Parts are joined with newlines and the result is trimmed, so a missing postcode leaves
		// no leading blank line; e.g. empty postcode, region "Kanto" and city "Tokyo" give
		// "Kanto\nTokyo".
		StringBuilder formattedAddress = new StringBuilder();
		if (!TextUtils.isEmpty(postcode)) {
			formattedAddress.append(postcode);
		} 
		if (!TextUtils.isEmpty(region)) {
			formattedAddress.append("\n").append(region);
		}
		if (!TextUtils.isEmpty(city)) {
			formattedAddress.append("\n").append(city);
		} 
		if (!TextUtils.isEmpty(address.label)) {
			formattedAddress.append("\n").append(address.label);
		}
		
		return ListItemFactory.createListItem(
				owner.getActivity().getLayoutInflater(), 
				root,
				owner.getResources().getDrawable(R.drawable.ico_contact_address), 
				label,
				formattedAddress.toString().trim()
		);
	}
	
	@Override
	public void setSelectedIndex(int index) {
		ContactEntity.Address address = (ContactEntity.Address) owner.displayedContact.addresses.get(index);
		Context context = owner.getActivity();
		// The row id appended to the Data URI is taken from the address's updateTime field.
		long addressId = address.updateTime;
		Uri selectedContactUri = ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI,
				addressId);

		Intent intent = new Intent(Intent.ACTION_VIEW); 
		intent.setDataAndType(selectedContactUri, "vnd.android.cursor.item/postal-address_v2");
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}
}
