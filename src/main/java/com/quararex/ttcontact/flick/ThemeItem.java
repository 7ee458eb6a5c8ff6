/*
 * Serializable theme record holding a key and the title that ThemePagerAdapter.getTitle shows.
 */
package com.quararex.ttcontact.flick;

import java.io.Serializable;

public final class ThemeItem implements Serializable {
	public String key, title;
}
