/*
 * Runs photo lookups for a ContactPhotoLoader on its own looper thread. requestLoad posts a
 * message, and handleMessage gathers the pending ids, queries the contacts Data table for them in
 * one batch and caches each blob returned. Ids with no row found get a null photo. Every pass ends
 * by sending message 2 to the owner's handler, even when nothing was pending.
 */
package com.quararex.ttcontact.dialer;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.provider.ContactsContract;

import com.quararex.ttcontact.AppLog;

import java.util.ArrayList;

final class ContactPhotoLoaderThread extends HandlerThread implements Handler.Callback {
		private Handler handler;
		private ContactPhotoLoader owner;
		private final ContentResolver resolver;
		/**
		 * The selection builder is reused across passes and reset with setLength(0) before each
		 * query.
		 */
		private final StringBuilder selection = new StringBuilder();
		private final ArrayList pendingIds = new ArrayList();
		private final ArrayList selectionArgs = new ArrayList();

		public ContactPhotoLoaderThread(final ContactPhotoLoader owner,
				ContentResolver resolver) {
			super("ContactPhotoLoader");
			this.owner = owner;
			this.resolver = resolver;
		}

		/**
		 * The handler is bound to this thread's looper on the first call, so the thread must be
		 * started before requestLoad is used.
		 */
		public void requestLoad() {
			if (handler == null) {
				handler = new Handler(getLooper(), this);
			}
			handler.sendEmptyMessage(0);
		}

		@Override
		public boolean handleMessage(Message msg) {
			ContactPhotoLoader.collectPendingPhotoIds(owner, pendingIds,
					selectionArgs, owner.photoIds);
			int count = pendingIds.size();
			if (count != 0) {
				// Build and execute the query
				selection.setLength(0);
				selection.append("_id IN(");
				// One placeholder goes in per pending id. For example, three ids give "_id
				// IN(?,?,?)", matched by the three entries in selectionArgs.
				for (int i = 0; i < count; i++) {
					if (i != 0) {
						selection.append(',');
					}
					selection.append('?');
				}
				selection.append(')');

				Cursor cursor = null;
				try {
					cursor = resolver.query(
							ContactsContract.Data.CONTENT_URI,
							owner.PROJECTION,
							selection.toString(),
							(String[]) selectionArgs
									.toArray(ContactPhotoLoader.EMPTY_ARRAY),
							null);
					if (cursor != null) {
						while (cursor.moveToNext()) {
							String id = cursor.getString(0);
							byte[] bytes = cursor.getBlob(1);
							// Each returned row id is turned back into its cache key through
							// owner.photoIds. That key is then taken out of pendingIds, so only
							// the ids that were not found remain.
							String key = (String) owner.photoIds.get(id);
							AppLog.info("cache bitmap :" + key + "id: " + id);
							ContactPhotoLoader.cachePhoto(owner, key, bytes);
							pendingIds.remove(key);
						}
					}
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}

				// Cache an empty photo for the ids that could not be found in the database
				count = pendingIds.size();
				for (int i = 0; i < count; i++) {
					ContactPhotoLoader.cachePhoto(owner, (String) pendingIds.get(i),
							null);
				}
			}
			owner.handler.sendEmptyMessage(2);
			return true;
		}
	}
