/*
 * Holds an integer cache key beside a soft reference the collector may clear when memory runs low.
 */
package com.quararex.ttcontact.contact;

import java.lang.ref.SoftReference;

final class BitmapCacheEntry
{
    int cacheKey;
    
    SoftReference cachedBitmap;

}
