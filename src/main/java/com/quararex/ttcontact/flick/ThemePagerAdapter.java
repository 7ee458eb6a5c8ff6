/*
 * Pages theme previews from a fixed pool of four inflated card views. instantiateItem reuses the
 * first page whose CardSelection is not marked selected, applies the theme for the position to its
 * card and attaches it. destroyItem detaches the page and frees it for reuse.
 */
package com.quararex.ttcontact.flick;

import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.View;

import com.quararex.ttcontact.R;
import com.quararex.ttcontact.card.NativeCard;
import com.quararex.ttcontact.widget.TitleProvider;

import java.util.ArrayList;

public final class ThemePagerAdapter extends PagerAdapter 
	implements TitleProvider {
	private CardThemeActivity activity;
	private View[] pages;
	private boolean started = false;
	public ArrayList cards;
	
	public ThemePagerAdapter(CardThemeActivity activity, ArrayList cardDataList) {
		this.activity = activity;
		this.cards = cardDataList;
		
		pages = new View[4];
		for (int i = 0; i < pages.length; ++i) {
			pages[i] = activity.getLayoutInflater().inflate(
					R.layout.pager_theme_card_view, null);
			CardSelection holder = new CardSelection(this);
			holder.card = (NativeCard) pages[i].findViewById(R.id.card);
			pages[i].setTag(holder);
		}
	}

	@Override
	public final int getCount() {
		return cards.size();
	}

	@Override
	public final Object instantiateItem(View container, int position) {
		// take the first page that is not in use
		View currentPage = null;
		// Assumes at most four pages are attached at once; if all of them are marked selected,
		// currentPage remains null and getTag() throws NullPointerException.
		for (int i = 0; i < pages.length; ++i) {
			if (!((CardSelection) pages[i].getTag()).selected) {
				currentPage = pages[i];
				break;
			}
		}
		
		CardSelection holder = (CardSelection) currentPage.getTag();
		holder.selected = true;
		this.activity.applyTheme(holder.card, position);
		
		((ViewPager) container).addView(currentPage, 0);
		
		return currentPage;
	}

	@Override
	public final boolean isViewFromObject(View view, Object view2) {
		return view == view2;
	}

	@Override
	public final int getItemPosition(Object object) {
		// -2 is PagerAdapter.POSITION_NONE, so after notifyDataSetChanged every attached page is
		// destroyed and instantiated again.
		return -2;
	}
	
	@Override
	public final void destroyItem(View container, int position, Object object) {
		((ViewPager)container).removeView((View)object);
		((CardSelection) ((View)object).getTag()).selected = false;
	}

	public final void releaseCards() {
		for (int i = 0; i < pages.length; ++i) {
			((CardSelection) pages[i].getTag()).card.cleanup();
		}
	}

	@Override
	public final String getTitle(int index) {
		// Titles come from activity.themes, which must stay index-aligned with cards.
		return ((ThemeItem) activity.themes.get(index)).title;
	}
}
