/*
 * Pairs a softly referenced cached value, which the garbage collector may clear, with a position.
 */
package com.quararex.ttcontact.dialer;

import java.lang.ref.SoftReference;

final class SoftCacheHolder {

	SoftReference cache;
	int position;
}
