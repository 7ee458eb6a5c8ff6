/*
 * Polls contact row versions for a card fragment. The first completed query only stores each id's
 * version in host.cardCache. Every later query finishes the activity if the cursor is null or
 * empty. Otherwise it starts a new CardThemeLoadTask as soon as one id is unknown or its version
 * differs.
 */
package com.quararex.ttcontact.contact;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;

import com.quararex.ttcontact.AppLog;

/**
 * 联系人版本轮询执行器，主要用于检测数据库的更新与删除消息
 */
final class ContactVersionQueryHandler extends AsyncQueryHandler {
	final ContactCardFragment host;
	private boolean firstQuery = true;

	public ContactVersionQueryHandler(ContactCardFragment fragment, ContentResolver cr) {
		super(cr);
		this.host = fragment;
	}

	@Override
	protected void onQueryComplete(int token, Object cookie, Cursor c) {
		if (!this.firstQuery) {
			// 需要退出
			if (c == null || c.getCount() == 0) {
				host.getActivity().finish();

				if (c != null) {
					c.close();
				}

				return;
			}

			// 是否需要更新
			boolean dirty = false;

			while (c.moveToNext()) {
				long id = c.getLong(0);

				// Column 0 is the id and column 1 the version, the same layout the first query
				// stored.
				if (!host.cardCache.containsKey(id)) {
					dirty = true;
					break;
				}

				// The cache is not updated here, so later polls compare against the versions from
				// the first query.
				int oldVersion = (Integer) host.cardCache.get(id);
				int newVersion = c.getInt(1);
				AppLog.debug("id new version" + id + " - " + newVersion);
				AppLog.debug("id old version" + id + " - " + oldVersion);

				if (oldVersion != newVersion) {
					dirty = true;
					break;
				}
			}

			if (dirty) {
				CardThemeLoadTask clt = new CardThemeLoadTask(host);
				clt.execute(new Void[0]);
			}
		} else {
			while (c.moveToNext()) {
				long id = c.getLong(0);
				int version = c.getInt(1);
				AppLog.debug("id version" + id + " - " + version);
				host.cardCache.put(id, version);
			}
			firstQuery = false;
		}

		c.close();
	}
}
