package com.quararex.ttcontact.utils;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import java.lang.ref.WeakReference;

/**
 * Transparent placeholder set on an ImageView while its portrait loads; it remembers the loading
 * task, so a later request for the same view can find and cancel it.
 */
final class WeakRefDrawable extends ColorDrawable {
    private final WeakReference<PortraitLoadTask> taskRef;

    public WeakRefDrawable(PortraitLoadTask task) {
        super(Color.TRANSPARENT);
        this.taskRef = new WeakReference<PortraitLoadTask>(task);
    }

    public PortraitLoadTask getTask() {
        return taskRef.get();
    }
}
