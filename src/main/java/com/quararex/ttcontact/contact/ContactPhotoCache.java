/*
 * Binds contact photos to ImageViews asynchronously, together with ContactPhotoLoaderThread.
 * loadPhoto shows a cached bitmap at once when it can. Otherwise it shows the default portrait,
 * records the view and id in pendingViews, and schedules message 1, which starts the loader thread
 * if needed and requests a load. The thread fills photoCache and posts message 2, which rebinds
 * the pending views and reschedules while any remain. Entries move from cacheKey 0 (needs loading)
 * to 1 (claimed by the loader) to 2 (loaded, possibly without a bitmap).
 */
package com.quararex.ttcontact.contact;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.widget.ImageView;

import com.quararex.ttcontact.R;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

public final class ContactPhotoCache implements Handler.Callback {
    static final String[] EMPTY_ARGS = new String[0];
    final String[] projection = {
            Photo._ID, Photo.PHOTO
    };
    private final int defaultPhoto = R.drawable.portrait_default;

    /**
     * Maps a photo id to its BitmapCacheEntry. The UI thread and the loader thread both read and
     * write it, hence the concurrent map.
     */
    final ConcurrentHashMap photoCache = new ConcurrentHashMap();
    /**
     * Maps each waiting ImageView to the photo id it should show. Because the view is the key, a
     * reused view keeps only its latest id.
     */
    final ConcurrentHashMap pendingViews = new ConcurrentHashMap();
    
    private final Context context;
    final Handler handler = new Handler(this);
    private ContactPhotoLoaderThread loaderThread;
    private boolean loadScheduled;
    boolean paused;

    public ContactPhotoCache(Context context) {
        this.context = context;
    }

    /**
     * Returns true only for a state-2 entry whose bitmap is still live, or which has no bitmap
     * (the default is shown). Every other case shows the default and sets the entry to state 0 so
     * the loader picks it up again. This includes a state-1 entry and a bitmap whose soft
     * reference was cleared.
     */
    private boolean bindPhoto(ImageView view, long l) {
    	BitmapCacheEntry bitmapcacheentry = (BitmapCacheEntry) photoCache.get(Long.valueOf(l));
    	if(bitmapcacheentry == null) {
    		bitmapcacheentry = new BitmapCacheEntry();
    		photoCache.put(Long.valueOf(l), bitmapcacheentry);
    	} else if(bitmapcacheentry.cacheKey == 2) {
    		if(bitmapcacheentry.cachedBitmap != null) {
				Bitmap bitmap = (Bitmap)bitmapcacheentry.cachedBitmap.get();
				if(bitmap != null) {
					view.setImageBitmap(bitmap);
					return true;
				}
				bitmapcacheentry.cachedBitmap = null;
			} else {
				view.setImageResource(defaultPhoto);
				return true;
			}
    	}
    	view.setImageResource(defaultPhoto);
		bitmapcacheentry.cacheKey = 0;
		return false;
	}

    /**
     * loadScheduled collapses repeated requests into one pending message 1, until handleMessage
     * clears the flag.
     */
    private void scheduleLoad() {
        if (!loadScheduled) {
            loadScheduled = true;
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * After shutdown, paused stays true, so loadPhoto only queues views until resume. On resume,
     * message 1 creates a new loader thread.
     */
    public final void shutdown() {
        paused = true;
        if (loaderThread != null) {
            loaderThread.quit();
            loaderThread = null;
        }
        pendingViews.clear();
        photoCache.clear();
    }
    
    public final void loadPhoto(ImageView view, long l) {
        // Id 0 means the contact has no photo. Removing the view from pendingViews stops a later
        // message 2 from overwriting the default.
        if (l == 0l) {
            view.setImageResource(defaultPhoto);
            pendingViews.remove(view);
        } else if (bindPhoto(view, l)) {
        	pendingViews.remove(view);
        } else {
            pendingViews.put(view, Long.valueOf(l));
            if (!paused) {
                scheduleLoad();
            }
        }
    }

    public final void pause() {
        paused = true;
    }

    public final void resume() {
        paused = false;
        if (!pendingViews.isEmpty()) {
            scheduleLoad();
        }
    }

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
			case 1:
				// The flag is cleared first, so requests made while this load runs can schedule
				// another message.
				loadScheduled = false;
				if (!paused) {
					if (loaderThread == null) {
						loaderThread = new ContactPhotoLoaderThread(this, context.getContentResolver());
						loaderThread.start();
					}
					loaderThread.requestLoad();
				}
				return true;

			case 2:
				if (!paused) {
					Iterator iterator = pendingViews.keySet().iterator();
					do {
						if (!iterator.hasNext()) {
							break;
						}
						ImageView imagview = (ImageView) iterator.next();
						// A view whose entry is still not ready stays pending, with its entry
						// reset to 0. The reschedule below lets the loader try again.
						if (bindPhoto(imagview, ((Long) pendingViews.get(imagview))
								.longValue())) {
							iterator.remove();
						}
					} while (true);
					if (!pendingViews.isEmpty()) {
						scheduleLoad();
					}
				}
				return true;
		}
		return false;
	}
}
