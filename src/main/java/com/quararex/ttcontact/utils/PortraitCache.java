/*
 * LRU memory cache for PortraitLoader's portraits; entries it drops move into
 * PortraitLoader.softCache as SoftReferences.
 */
package com.quararex.ttcontact.utils;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.LinkedHashMap;
import java.util.Map;

final class PortraitCache extends LinkedHashMap {
    private PortraitLoader loader;

    PortraitCache(PortraitLoader portraitLoader) {
        // The third argument, true, orders entries by access, so the eldest entry is the least
        // recently used.
        super(20, 0.75f, true);
        this.loader = portraitLoader;
    }

    // Entries pushed out of the hard cache move into the soft-reference cache
    @Override
    protected final boolean removeEldestEntry(Map.Entry entry) {
        // This runs after each put, so the 41st entry evicts one and the map keeps at most 40.
        if (size() <= 40) {
            return false;
        }
        PortraitLoader.softCache.put((String) entry.getKey(), new SoftReference((Bitmap) entry.getValue()));
        return true;
    }
}
