/*
 * Horizontal bar of contact-card tiles whose card ids can be selected. setItems keeps tile views
 * across calls: it inflates more tiles only when the list outgrows them, hides the surplus and
 * rebinds each visible tile's name, portrait and card id. The selected-id set is shared with the
 * tile click listener and is pruned so that it only holds ids still in the list. After each update
 * the optional listener is told how many ids are selected.
 */
package com.quararex.ttcontact.flick;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quararex.ttcontact.R;
import com.quararex.ttcontact.data.ContactCard;
import com.quararex.ttcontact.utils.PortraitLoader;

import java.util.ArrayList;
import java.util.HashSet;

public class FriendsBarLayout extends LinearLayout {

	private PortraitLoader imageLoader;
	int itemCount;
	/**
	 * Card ids of the selected tiles; a tile's background level is 1 when its id is in this set
	 * and 0 otherwise.
	 */
	HashSet selectedIds;
	public PositionListener listener;
	private String serverUrl;
	private OnClickListener itemClickListener;

	public FriendsBarLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.itemClickListener = new FriendTagClickListener(this);
		this.selectedIds = new HashSet();
		this.imageLoader = new PortraitLoader();
		this.serverUrl = "http://api.cardservice.example/logic";
	}

	public final HashSet getSelectedIds() {
		return this.selectedIds;
	}

	public final void setItems(ArrayList list) {
		if (list != null) {
			itemCount = list.size();
			HashSet currentIds = this.selectedIds;
			// drop selections whose card is no longer in the list
			HashSet newIds = new HashSet();
			for (Object item : list) {
				ContactCard contactCard = (ContactCard) item;
				newIds.add(contactCard.cardId);
			}
			HashSet staleIds = new HashSet();
			// Finds ids no longer present, for example selected {a, b} with new cards a and c
			// leaves b stale, so the set becomes {a}. Removal happens in a separate loop because
			// removing while iterating the set would throw.
			for (Object id : currentIds) {
				String str = (String) id;
				if (!newIds.contains(str))
					staleIds.add(str);
			}
			for (Object id : staleIds) {
				currentIds.remove(id);
			}
		} else
			this.selectedIds.clear();
		int childCount = getChildCount();
		int dataCount = 0;
		int newChildCount;
		// A null list is treated as zero items, which hides every tile.
		if (list == null)
			dataCount = 0;
		else
			dataCount = list.size();

		if (dataCount > childCount) {
			LayoutInflater inflater = LayoutInflater.from(super.getContext());
			newChildCount = dataCount - childCount;
			for (int i = 0; i < newChildCount; i++) {
				View view = inflater.inflate(R.layout.card_frame, this, false);
				ViewHolder vh = new ViewHolder();
				vh.title = (TextView) view.findViewById(R.id.display_name);
				vh.image = (ImageView) view.findViewById(R.id.portrait);
				view.setTag(vh);
				view.setOnClickListener(this.itemClickListener);
				this.addView(view);
			}
		}
		newChildCount = getChildCount();

		// Tiles are never removed here; tiles past the data count are set to GONE so they can be
		// reused later.
		for (int i = 0; i < newChildCount; i++) {
			View child = getChildAt(i);
			if (i < dataCount) {
				boolean cardSelected = false;
				child.setVisibility(View.VISIBLE);
				ContactCard currCardInfo = (ContactCard) list.get(i);
				ViewHolder vh = (ViewHolder) child.getTag();
				vh.title.setText(currCardInfo.displayName);
				String portrait = currCardInfo.portraitId;
				// An empty portrait id or "0" means no portrait, so the default image is shown
				// instead of a load.
				if (TextUtils.isEmpty(portrait) || portrait.equals("0"))
					vh.image.setImageResource(R.drawable.portrait_default);
				else
					this.imageLoader.loadPortrait(portrait, vh.image);
				// The card id is stored on the holder so this step and the tile click listener can
				// match the tile against selectedIds.
				vh.label = currCardInfo.cardId;
				if (selectedIds.contains(vh.label)) {
					cardSelected = true;
				}
				if (cardSelected) {
					child.getBackground().setLevel(1);
				} else {
					child.getBackground().setLevel(0);
				}
			} else {
				child.setVisibility(View.GONE);
			}
		}
		// A single-card list auto-selects that card and highlights its tile.
		if (list != null && list.size() == 1) {
			View view = getChildAt(0);
			ViewHolder vh = (ViewHolder) view.getTag();
			String cardId = vh.label;
			if (!selectedIds.contains(cardId)) {
				selectedIds.add(cardId);
				view.getBackground().setLevel(1);
			}
		}
		if (this.listener != null) {
			this.listener.onPosition(this.selectedIds.size());
		}
	}

	/**
	 * Drops all selections, clears the portrait cache and removes every tile, so the next setItems
	 * inflates the tiles again.
	 */
	public final void clearItems() {
		selectedIds.clear();
		imageLoader.clearCache();
		removeAllViews();
	}
}
