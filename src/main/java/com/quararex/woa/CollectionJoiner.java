/*
 * Joins the toString forms of a List's or Set's items with a delimiter, skipping items whose text
 * is blank. A null collection yields an empty string, and both overloads run the same loop.
 */
package com.quararex.woa;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class CollectionJoiner {
	public static String join(final List l, final String delim) {
		final StringBuffer sb = new StringBuffer("");
		if (l == null) {
			return sb.toString();
		}
		int i = 0;
		for (final Iterator iter = l.iterator(); iter.hasNext();) {
			// A null element throws NullPointerException at the toString call below.
			final Object oitem = iter.next();
			// blank entries are skipped
			if (oitem.toString() == null || oitem.toString().trim().length() == 0) {
				continue;
			}
			// The delimiter goes before every kept item except the first, so ["a", " ", "b"]
			// joined with "," gives "a,b", with no leading or doubled delimiter.
			if (i > 0) {
				sb.append(delim);
			}
			sb.append(oitem.toString());
			i++;
		}
		return sb.toString();
	}

	/**
	 * Output order is whatever the Set's iterator yields.
	 */
	public static String join(final Set l, final String delim) {
		final StringBuffer sb = new StringBuffer("");
		if (l == null) {
			return sb.toString();
		}
		int i = 0;
		for (final Iterator iter = l.iterator(); iter.hasNext();) {
			final Object oitem = iter.next();
			// blank entries are skipped
			if (oitem.toString() == null || oitem.toString().trim().length() == 0) {
				continue;
			}
			if (i > 0) {
				sb.append(delim);
			}
			sb.append(oitem.toString());
			i++;
		}
		return sb.toString();
	}
}
