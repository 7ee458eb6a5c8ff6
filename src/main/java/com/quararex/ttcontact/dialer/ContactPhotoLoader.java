/*
 * Loads contact photos by phone number into ImageViews, keeping a per-number cache whose
 * SoftCacheHolder.position marks 0 as needing a lookup, 1 as claimed by a lookup pass and 2 as
 * finished, with or without a bitmap. loadPhoto either binds a finished entry at once or records
 * the view in pendingViews and schedules message 1 on the handler. Message 1 lazily starts a
 * ContactPhotoLoaderThread and asks it to load; message 2 rebinds every pending view from the
 * cache and schedules another round while any remain. collectPendingPhotoIds and cachePhoto fill
 * the cache, and clear sets paused, stops the thread and empties both maps.
 */
package com.quararex.ttcontact.dialer;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract.PhoneLookup;
import android.text.TextUtils;
import android.widget.ImageView;

import com.quararex.ttcontact.AppLog;
import com.quararex.ttcontact.R;

import java.lang.ref.SoftReference;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

public final class ContactPhotoLoader implements Handler.Callback {

    static final String[] EMPTY_ARRAY = new String[0];
    
    final Context context;

    final String[] PROJECTION = new String[] {
        "_id", "data15"
    };
    
    /**
     * Maps a phone number to its SoftCacheHolder; a ConcurrentHashMap because the static helpers
     * read and write it alongside the handler.
     */
    final ConcurrentHashMap photoCache = new ConcurrentHashMap();

    /**
     * Maps each ImageView to the number it is waiting for; keying by view means a recycled view
     * only waits for its latest number.
     */
    final ConcurrentHashMap pendingViews = new ConcurrentHashMap();
    
    final Handler handler = new Handler(this);

    /**
     * Collapses repeated scheduleUpdate calls into one pending message 1 until handleMessage
     * clears it.
     */
    private boolean updateScheduled;

    private final int defaultPortraitId = R.drawable.portrait_default;

    private ContactPhotoLoaderThread loaderThread;

    HashMap photoIds = new HashMap();
    
    /**
     * Set by clear; while true, cachePhoto stores nothing and neither loadPhoto nor handleMessage
     * schedules further work.
     */
    boolean paused;
    
    public ContactPhotoLoader(Context context) {
        super();
        this.context = context;
    }
    
    /**
     * Stores a decoded photo for the given number in the cache.
     */
    static void cachePhoto(ContactPhotoLoader loader, String number, byte[] data) {
        // Empty or null numbers are never cached.
        if (!loader.paused && !TextUtils.isEmpty(number)) {
            SoftCacheHolder cacheHolder = new SoftCacheHolder();
            // State 2 is set even when data is null or decoding fails, so bindCachedPhoto shows
            // the default portrait instead of requesting the number again.
            cacheHolder.position = 2;
            if (data != null) {
                try {
                    Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, null);
                    // A SoftReference lets the garbage collector reclaim the bitmap under memory
                    // pressure; bindCachedPhoto then drops the reference and re-requests.
                    cacheHolder.cache = new SoftReference<>(bitmap);
                } catch (OutOfMemoryError e) {
                    // keep the entry without a bitmap
                }
            }
            AppLog.debug("number is:" + number);
            loader.photoCache.put(number, cacheHolder);
        }
    }
    
    /**
     * Collects the numbers still waiting for a photo and looks up their photo ids.
     */
    static void collectPendingPhotoIds(ContactPhotoLoader loader, ArrayList numbers,
            ArrayList pendingPhotoIds, HashMap photoIdToNumber) {
        // The three output collections are cleared first, so the caller can reuse them across
        // passes.
        numbers.clear();
        pendingPhotoIds.clear();
        photoIdToNumber.clear();
        for (String number : (Collection<String>) loader.pendingViews.values()) {
            SoftCacheHolder cacheHolder = (SoftCacheHolder) loader.photoCache.get(number);
            // Only entries in state 0 are claimed; moving them to 1 stops a later pass from
            // querying the same number again. A number whose lookup finds no photo_id still lands
            // in numbers but not in pendingPhotoIds.
            if (cacheHolder != null && cacheHolder.position == 0) {
                cacheHolder.position = 1;
                numbers.add(number);
                String[] projection = {"photo_id"};
                // Looks up the number through PhoneLookup's filter URI and keeps photo_id from the
                // first matching row only.
                Uri uri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
                Cursor cursor = loader.context.getContentResolver().query(uri, projection, null, null, null);
                String photoId;
                if (cursor.moveToFirst()) {
                    photoId = cursor.getString(0);
                    cursor.close();
                } else {
                    cursor.close();
                    photoId = null;
                }
                if (photoId != null) {
                    AppLog.debug("put:" + photoId + "  " + number);
                    try {
                        // The calling thread sleeps 200 ms for each number that has a photo id, so
                        // a pass with five such numbers takes at least one second.
                        Thread.sleep(200L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    pendingPhotoIds.add(photoId);
                    // Lets the caller map a loaded photo id back to the number it belongs to.
                    photoIdToNumber.put(photoId, number);
                }
            }
        }
    }
    
    /**
     * Returns true when the view received its final image, either the cached bitmap or the default
     * portrait for an entry finished without one. Otherwise it shows the default placeholder,
     * leaves the entry in state 0 and returns false, meaning a load is still needed. Entries in
     * state 0 or 1 also take this path.
     */
    private boolean bindCachedPhoto(ImageView view, String key) {
        SoftCacheHolder cacheHolder = (SoftCacheHolder) photoCache.get(key);
        if (cacheHolder == null) {
            cacheHolder = new SoftCacheHolder();
            photoCache.put(key, cacheHolder);
        }
        else if (cacheHolder.position == 2) {
            if (cacheHolder.cache == null) {
                view.setImageResource(defaultPortraitId);
                return true;
            }
            Bitmap cachedBitmap = (Bitmap) cacheHolder.cache.get();    
            if (cachedBitmap != null) {
                view.setImageBitmap(cachedBitmap);
                return true;
            } else {
                // The bitmap was reclaimed, so the entry falls through to state 0 and will be
                // loaded again.
                cacheHolder.cache = null;
            }
        }
        view.setImageResource(defaultPortraitId);
        cacheHolder.position = 0;
        return false;
    }
    
    @Override
    public boolean handleMessage(Message msg) {
        boolean result = false;
        switch (msg.what) {
            case 1:
                updateScheduled = false;
                if (!paused) {
                    // The loader thread is created on the first load request and reused until
                    // clear quits it.
                    if (loaderThread == null) {
                        loaderThread = new ContactPhotoLoaderThread(this,
                                context.getContentResolver());
                        loaderThread.start();
                    }
                    loaderThread.requestLoad();
                }
                result = true;
                break;
            case 2:
                if (!paused) {
                    // Removing through the iterator is allowed here because ConcurrentHashMap
                    // iterators are weakly consistent and support remove.
                    Iterator iterator = ((AbstractMap) pendingViews).keySet().iterator();
                    while (iterator.hasNext()) {
                        ImageView imageView = (ImageView) iterator.next();
                        String key = (String) pendingViews.get(imageView);
                        if (bindCachedPhoto(imageView, key)) {
                            iterator.remove();
                        }
                    }
                    // Views whose photos are not cached yet trigger another load round.
                    if (!pendingViews.isEmpty()) {
                        scheduleUpdate();
                    }
                }
                result = true;
                break;
        }
        return result;
    }
    
    /**
     * At most one message 1 is queued at a time; for example, ten loadPhoto calls before it runs
     * send a single message.
     */
    private void scheduleUpdate() {
        if (!updateScheduled) {
            updateScheduled = true;
            handler.sendEmptyMessage(1);
        }
    }
    
    /**
     * Stops loading and drops all pending requests and cached photos.
     */
    public void clear() {
        // paused is set first so that cachePhoto and any queued messages stop acting before the
        // maps are emptied.
        paused = true;
        if (loaderThread != null) {
            loaderThread.quit();
            loaderThread = null;
        }
        pendingViews.clear();
        photoCache.clear();
    }
    
    /**
     * Sets a photo for the given contact.
     * 
     * @param view The view to set the photo for.
     * @param key The phone number to load the photo for.
     */
    public void loadPhoto(ImageView view, String key) {
        // An empty key shows the default portrait and cancels any earlier request for this
        // recycled view, so a late photo cannot overwrite it.
        if (TextUtils.isEmpty(key)) {
            view.setImageResource(defaultPortraitId);
            // disable the request
            pendingViews.remove(view);
            return;
        }
        // Removing the view here stops an older pending number for the same view from replacing
        // the image just bound.
        if (bindCachedPhoto(view, key)) {
            // disable the request
            pendingViews.remove(view);
        }
        else {
            // put replaces any number the view was waiting for earlier.
            pendingViews.put(view, key);
            if (!paused) {
                scheduleUpdate();
            }
        }
    }
}
