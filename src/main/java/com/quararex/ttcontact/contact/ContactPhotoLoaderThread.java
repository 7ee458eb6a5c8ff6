/*
 * A background HandlerThread that fetches photo blobs for ContactPhotoCache. Each message scans
 * the cache's pending ids and claims those in state 0 by moving them to state 1. It then queries
 * the Data table once for all claimed ids and stores a state-2 entry per returned row, holding the
 * bitmap by SoftReference when decoding succeeds. Claimed ids the query did not return get a
 * state-2 entry with no bitmap. Finally, message 2 is posted back to the cache's UI-thread
 * handler.
 */
package com.quararex.ttcontact.contact;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.provider.ContactsContract;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Iterator;

final class ContactPhotoLoaderThread extends HandlerThread implements Handler.Callback {
    private final ContentResolver resolver;
    /**
     * Reused across loads to build the IN selection without a new builder each time.
     */
    private final StringBuilder selection = new StringBuilder();
    /**
     * Claimed photo ids. After the query, only the ids that matched no row remain here.
     */
    private final ArrayList pendingIds = new ArrayList();
    private final ArrayList pendingArgs = new ArrayList();
    private Handler handler;
    final private ContactPhotoCache cache;
    
    public ContactPhotoLoaderThread(ContactPhotoCache cache, ContentResolver resolver) {
        super("ContactPhotoLoader");
        this.cache = cache;
        this.resolver = resolver;
    }

    /**
     * The handler is created lazily, because getLooper needs the thread to have been started. It
     * waits until the thread's looper exists.
     */
    public final void requestLoad() {
        if (handler == null) {
            handler = new Handler(getLooper(), this);
        }
        handler.sendEmptyMessage(0);
    }

	@Override
	public boolean handleMessage(Message msg) {
		// The lists are reused for each message, so they are cleared first.
		pendingIds.clear();
        pendingArgs.clear();
        Iterator iterator = cache.pendingViews.values().iterator();
        BitmapCacheEntry entry;
        do {
            if (!iterator.hasNext()) {
            	break;
            }
            Long pendingId = (Long) iterator.next();
            entry = (BitmapCacheEntry) cache.photoCache.get(pendingId);
            // Ids with no entry, or already in state 1 or 2, are skipped. An id shown by several
            // views is claimed only once, because the first pass sets it to 1.
            if (entry != null && entry.cacheKey == 0) {
            	entry.cacheKey = 1;
            	pendingIds.add(pendingId);
            	// 加入到等待列表中
            	pendingArgs.add(pendingId.toString());
            }
        } while (true);

        int size = pendingIds.size();
        if (size != 0) {
        	// One placeholder per claimed id. For example, three ids give "_id IN(?,?,?)", and the
        	// id strings are bound as arguments.
        	this.selection.setLength(0);
        	this.selection.append("_id IN(");
        	for (int n = 0; n < size; n++) {
        		if (n != 0) {
        			this.selection.append(',');
        		}
        		this.selection.append('?');
        	}
            this.selection.append(')');
            Cursor cursor = null;
            try {
            	// The projection is the photo row's _id and PHOTO blob, which are read below as
            	// columns 0 and 1.
            	cursor = this.resolver.query(ContactsContract.Data.CONTENT_URI, cache.projection, this.selection.toString(),
    					(String[]) (this.pendingArgs.toArray(
    					ContactPhotoCache.EMPTY_ARGS)), null);

            	if (cursor != null) {
            		while (cursor.moveToNext()) {
                        Long loadedId = Long.valueOf(cursor.getLong(0));
                        byte photoData[] = cursor.getBlob(1);
                        // While paused, no entry is written and the claimed entry stays in state
                        // 1. The id is still removed below, so it is not marked empty either.
                        if (!cache.paused) {
                        	// 根据数据库的数据生成 bitmap 并且放入到缓存中
                        	BitmapCacheEntry loadedEntry = new BitmapCacheEntry();
                        	loadedEntry.cacheKey = 2;
                        	if (photoData != null) {
                        		try {
        							// A null or undecodable blob, or an OutOfMemoryError while
        							// decoding, leaves a state-2 entry with no bitmap. bindPhoto
        							// shows that as the default portrait.
        							Bitmap bitmap = BitmapFactory.decodeByteArray(photoData, 0, photoData.length, null);
        							if (bitmap != null) {
        								loadedEntry.cachedBitmap = new SoftReference(bitmap);
        							}
        						} catch (OutOfMemoryError error) {
        							
        						}
                        	}

                        	cache.photoCache.put(loadedId, loadedEntry);
                        }
                        // The argument is a Long, so remove(Object) removes the id by equality
                        // rather than by index.
                        this.pendingIds.remove(loadedId);
                    }
            	}
            } finally {
            	if (cursor != null) {
                    cursor.close();
                }
            }
            
            // The remaining ids matched no row. Marking them state 2 without a bitmap stops them
            // from being requested again.
            int m = this.pendingIds.size();
            for (int j = 0; j < m; j++) {
                Long missingId = (Long) this.pendingIds.get(j);
                if (!cache.paused) {
                    // 如果在查询数据库中找不到，则放入空 bitmap
                    BitmapCacheEntry emptyEntry = new BitmapCacheEntry();
                    emptyEntry.cacheKey = 2;
                    cache.photoCache.put(missingId, emptyEntry);
                }
            }
        }

        // This is sent even when nothing was claimed, so the cache still rebinds and reschedules
        // its pending views.
        cache.handler.sendEmptyMessage(2);
		return true;
	}
	
}
