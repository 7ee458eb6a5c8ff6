/*
 * Loads contact portraits into ImageViews through two cache levels. The first is a per-loader LRU
 * hardCache of up to 40 bitmaps. The second is a static softCache of SoftReferences, shared by all
 * loaders and fed by hardCache evictions. On a miss, a PortraitLoadTask starts and is tied to the
 * view through a WeakRefDrawable set as its image, so a later load for the same view can find the
 * task and then cancel or keep it. Each load restarts a 30-second timer that empties both caches.
 * The Handler is created in the constructor, so construct the loader on a thread with a Looper.
 */
package com.quararex.ttcontact.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;

import com.quararex.ttcontact.R;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

public final class PortraitLoader {
    static final ConcurrentHashMap softCache = new ConcurrentHashMap(20);
    final HashMap hardCache;
    private final Handler handler;
    private final Runnable clearTask;
    private int defaultPortraitRes;

    public PortraitLoader() {
        this.hardCache = new PortraitCache(this);
        this.handler = new Handler();
        this.clearTask = new CacheClearTask(this);
        this.defaultPortraitRes = R.drawable.portrait_default;
    }

    static PortraitLoadTask getLoadTask(ImageView imageView) {
        if (imageView != null) {
            Drawable drawable = imageView.getDrawable();
            if (drawable instanceof WeakRefDrawable) {
                return ((WeakRefDrawable) drawable).getTask();
            }
        }
        return null;
    }

    /**
     * A soft hit is returned without being moved back into hardCache, and a cleared reference is
     * dropped from softCache.
     */
    private Bitmap getCachedBitmap(String str) {
        synchronized (this.hardCache) {
            Bitmap bitmap = (Bitmap) this.hardCache.get(str);
            if (bitmap != null) {
                // Re-insert to mark the entry as most recently used
                this.hardCache.remove(str);
                this.hardCache.put(str, bitmap);
                return bitmap;
            }
        }
        SoftReference softReference = (SoftReference) softCache.get(str);
        if (softReference != null) {
            Bitmap bitmap2 = (Bitmap) softReference.get();
            if (bitmap2 != null) {
                return bitmap2;
            }
            softCache.remove(str);
        }
        return null;
    }

    /**
     * Returns true when a new download should start. That is the case when no task is attached, or
     * when the attached task is for another or not-yet-known URL, which is then cancelled. Returns
     * false when a task for this same URL is already running.
     */
    private static boolean cancelPotentialLoad(String str, ImageView imageView) {
        PortraitLoadTask task = getLoadTask(imageView);
        if (task == null) {
            return true;
        }
        String str2 = task.url;
        if (str2 == null || !str2.equals(str)) {
            task.cancel(true);
            return true;
        }
        return false;
    }

    /**
     * softCache is static, so this also empties it for every other loader.
     */
    public final void clearCache() {
        this.hardCache.clear();
        softCache.clear();
    }

    public final void loadPortrait(String str, ImageView imageView) {
        // Removing the callback before posting restarts the delay, so the caches clear only 30 s
        // after the last call.
        this.handler.removeCallbacks(this.clearTask);
        this.handler.postDelayed(this.clearTask, 30000);
        Bitmap bitmap = getCachedBitmap(str);
        if (bitmap != null) {
            // The result is ignored because the call only cancels a stale download. setImageBitmap
            // then replaces the WeakRefDrawable, so no task can overwrite this bitmap.
            cancelPotentialLoad(str, imageView);
            imageView.setImageBitmap(bitmap);
        } else if (TextUtils.isEmpty(str)) {
            // Replacing the drawable detaches any pending task, so its result is no longer shown
            // in this view.
            imageView.setImageResource(this.defaultPortraitRes);
        } else if (cancelPotentialLoad(str, imageView)) {
            PortraitLoadTask portraitLoadTask = new PortraitLoadTask(this, imageView);
            WeakRefDrawable weakRefDrawable = new WeakRefDrawable(portraitLoadTask);
            // The default portrait is set as the background, behind the WeakRefDrawable that marks
            // the view as waiting on this task.
            imageView.setBackgroundResource(this.defaultPortraitRes);
            imageView.setImageDrawable(weakRefDrawable);
            portraitLoadTask.execute(new String[]{str, null});
        }
    }
}
