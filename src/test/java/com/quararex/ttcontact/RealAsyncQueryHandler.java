package com.quararex.ttcontact;

import android.content.AsyncQueryHandler;

import org.robolectric.annotation.Implements;

/**
 * Robolectric's default shadow runs AsyncQueryHandler operations synchronously, inside the caller; on the
 * phone they run on the handler's worker thread and reply through the caller's looper. A content observer
 * that re-queries would then replace its cursor while that cursor is still dispatching the change. With
 * this empty shadow (listed in robolectric.properties) the framework's own code runs.
 */
@Implements(AsyncQueryHandler.class)
public class RealAsyncQueryHandler {
}
