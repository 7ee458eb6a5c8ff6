package com.quararex.recommend.a;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quararex.recommend.model.AppInfo;
import com.quararex.recommend.model.AppItemList;
import com.quararex.recommend.model.DownloadQueue;
import com.quararex.recommend.model.DownloadTask;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * SQLite store of the recommended apps (with their unread flag) and of the downloads
 * ("notifications"), each row the item's JSON.
 */
public class AppListCache extends SQLiteOpenHelper {

	public AppListCache(Context context) {
		super(context, "recommend_cache.db", null, 1);
		getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE apps (appid TEXT PRIMARY KEY, unread INTEGER, json TEXT)");
		db.execSQL("CREATE TABLE tasks (appkey TEXT PRIMARY KEY, json TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public ArrayList<String> getAppIds() {
		ArrayList<String> ids = new ArrayList<String>();
		Cursor c = getReadableDatabase().query("apps", new String[] { "appid" }, null, null, null, null, null);
		while (c.moveToNext())
			ids.add(c.getString(0));
		c.close();
		return ids;
	}

	public void saveApp(AppInfo info) {
		try {
			ContentValues values = new ContentValues();
			values.put("appid", info.appId);
			values.put("unread", info.isNew ? 1 : 0);
			values.put("json", info.toJson().toString());
			getWritableDatabase().insertWithOnConflict("apps", null, values, SQLiteDatabase.CONFLICT_REPLACE);
		} catch (JSONException e) {
		}
	}

	public void clearApp(String appId) {
		getWritableDatabase().delete("apps", "appid=?", new String[] { appId });
	}

	public void removeApp(AppInfo info) {
		clearApp(info.appId);
	}

	public void setUnread(String appId, boolean unread) {
		ContentValues values = new ContentValues();
		values.put("unread", unread ? 1 : 0);
		getWritableDatabase().update("apps", values, "appid=?", new String[] { appId });
	}

	public AppInfo getAppInfo(String appId) {
		AppItemList list = loadApps("appid=?", new String[] { appId });
		return list.size() > 0 ? list.get(0) : null;
	}

	public AppItemList loadItems() {
		return loadApps(null, null);
	}

	private AppItemList loadApps(String selection, String[] args) {
		AppItemList list = new AppItemList();
		Cursor c = getReadableDatabase().query("apps", new String[] { "json", "unread" }, selection, args, null, null, "rowid");
		while (c.moveToNext()) {
			try {
				AppInfo info = new AppInfo();
				info.read(new JSONObject(c.getString(0)));
				info.isNew = c.getInt(1) == 1;
				list.add(info);
			} catch (JSONException e) {
			}
		}
		c.close();
		return list;
	}

	public void saveTask(DownloadTask task) {
		try {
			ContentValues values = new ContentValues();
			values.put("appkey", task.appKey);
			values.put("json", task.toJson().toString());
			getWritableDatabase().insertWithOnConflict("tasks", null, values, SQLiteDatabase.CONFLICT_REPLACE);
		} catch (JSONException e) {
		}
	}

	/** The downloads; one cut off by the end of the process counts as failed. */
	public DownloadQueue loadNotifications() {
		DownloadQueue queue = new DownloadQueue();
		Cursor c = getReadableDatabase().query("tasks", new String[] { "json" }, null, null, null, null, "rowid");
		while (c.moveToNext()) {
			try {
				DownloadTask task = new DownloadTask();
				task.read(new JSONObject(c.getString(0)));
				if (task.state == 0)
					task.state = 2;
				queue.add(task);
			} catch (JSONException e) {
			}
		}
		c.close();
		return queue;
	}

	public void remove(String appKey) {
		getWritableDatabase().delete("tasks", "appkey=?", new String[] { appKey });
	}

	public boolean hasCache() {
		SQLiteDatabase db = getReadableDatabase();
		Cursor c = db.rawQuery("SELECT (SELECT COUNT(*) FROM apps) + (SELECT COUNT(*) FROM tasks)", null);
		c.moveToFirst();
		boolean has = c.getInt(0) > 0;
		c.close();
		return has;
	}

	public void clearItems() {
		getWritableDatabase().delete("apps", null, null);
	}

	public void clearNotifications() {
		getWritableDatabase().delete("tasks", null, null);
	}

	public void clearAll() {
		clearItems();
		clearNotifications();
	}
}
