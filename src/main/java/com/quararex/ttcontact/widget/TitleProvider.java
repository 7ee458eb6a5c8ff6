package com.quararex.ttcontact.widget;

/**
 * Supplies the text shown for each page position.
 */
public interface TitleProvider {
	/**
	 * Provide the title for the given position
	 */
	String getTitle(int position);
}
