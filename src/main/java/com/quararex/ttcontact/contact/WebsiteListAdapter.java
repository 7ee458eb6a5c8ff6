/*
 * Supplies rows for the websites of the contact shown by the owning ContactDetailFragment and
 * opens the tapped one through a view intent. Every row uses the same website section title, with
 * the URL as its text.
 */
package com.quararex.ttcontact.contact;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.quararex.ttcontact.R;
import com.quararex.ttcontact.data.ContactEntity;
import com.quararex.ttcontact.flick.EmptySectionItem;
import com.quararex.ttcontact.flick.ListItemFactory;

final class WebsiteListAdapter extends EmptySectionItem {
	private ContactDetailFragment owner;

	 WebsiteListAdapter(ContactDetailFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public int getCount() {
		return owner.displayedContact == null ? 0 : owner.displayedContact.websites.size();
	}
	
	@Override
	public View getView(ViewGroup root, int index) {
		ContactEntity.TypeValue contactDetail = (ContactEntity.TypeValue) owner.displayedContact.websites.get(index);
		return ListItemFactory.createListItem(
				owner.getActivity().getLayoutInflater(), 
				root, 
				owner.getResources().getDrawable(R.drawable.ico_contact_url), 
				(String) owner.getResources().getText(R.string.website_section), 
				contactDetail.value
				);
	}
	
	@Override
	public void setSelectedIndex(int index) {
		int selection = index;
		try {
			String url = ((ContactEntity.TypeValue) owner.displayedContact.websites.get(selection)).value;
			if (!url.startsWith("http://") && !url.startsWith("https://")) {
				url = "http://" + url;
			}
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			owner.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
