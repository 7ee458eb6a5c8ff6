/*
 * Supplies rows for the events list of the contact shown by the owning ContactDetailFragment,
 * drawn with the note icon; getCount is zero while no contact is displayed.
 */
package com.quararex.ttcontact.contact;

import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;

import com.quararex.ttcontact.R;
import com.quararex.ttcontact.data.ContactEntity;
import com.quararex.ttcontact.flick.EmptySectionItem;
import com.quararex.ttcontact.flick.ListItemFactory;

final class NoteListAdapter extends EmptySectionItem {
	private ContactDetailFragment owner;

	NoteListAdapter(ContactDetailFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public int getCount() {
		return owner.displayedContact == null ? 0 : owner.displayedContact.events.size();
	}
	
	@Override
	public View getView(ViewGroup root, int index) {
		ContactEntity.TypeValue contactDetail = (ContactEntity.TypeValue) owner.displayedContact.events.get(index);
		// Event.getTypeResource maps the event type to a label string resource, and that text,
		// cast to String, becomes the row title.
		String type = (String) owner.getResources().getText(
		        ContactsContract.CommonDataKinds.Event.getTypeResource(Integer.valueOf(contactDetail.type)));

		return ListItemFactory.createListItem(
				owner.getActivity().getLayoutInflater(), 
				root, 
				owner.getResources().getDrawable(R.drawable.ico_contact_note), 
				type, 
				contactDetail.value);
	}
}
