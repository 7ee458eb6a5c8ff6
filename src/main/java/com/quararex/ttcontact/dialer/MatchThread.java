/*
 * Worker thread for dialer number matching against a native name index. start must run before
 * loadContacts or requestMatch, since the work handler is built on getLooper. loadContacts (what
 * 3) fills DialerJniHelper from a cursor and reports what 4. requestMatch (what 0) computes the
 * matching row indexes and returns them as what 1 under key_number and key_compute_result. release
 * (what 5) frees the index and quits. Requests that arrive before the index is ready are held and
 * run once loading ends.
 */
package com.quararex.ttcontact.dialer;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.quararex.ttcontact.AppLog;

public final class MatchThread extends HandlerThread implements Handler.Callback {

	private DialerJniHelper jniHelper = DialerJniHelper.getInstance();
	/**
	 * lastQuery is the latest keyword received before the index was ready; pendingQuery is the
	 * newest requested keyword, shared with the caller's thread.
	 */
	private String lastQuery;
	private String pendingQuery;
	
	/**
	 * True only after a load has finished without an error.
	 */
	private boolean ready = false;
	private boolean pendingRequest = false;
	private static String KEY_LAST_QUERY_RESULT = "last_query_result";
	public static String KEY_NUMBER = "key_number";
	private static String KEY_CURSOR = "key_cursor";
	public static String KEY_COMPUTE_RESULT = "key_compute_result";
	
	private Handler resultHandler;
	private Handler workHandler;
	private Context context;
	
	public MatchThread(Context context, Handler resultHandler) {
		super("match_thread", 0);
		this.context = context;
		this.ready = false;
		this.resultHandler = resultHandler;
	}
	
	/**
	 * Synchronized so the caller's thread writing and the worker thread reading see the same
	 * value.
	 */
	private synchronized void setPendingQuery(String pendingQuery) {
		this.pendingQuery = pendingQuery;
	}
	
	/**
	 * Without a previous result the whole index is searched; otherwise only the previous matches
	 * are narrowed, e.g. a caller can pass the result for "2" when asking for "23".
	 */
	private int[] matchNumbers(String filter, int[] lastQueryResult) {
		if (lastQueryResult == null) {
			return jniHelper.getMatchNumber(filter);
		} else {
			return jniHelper.getFilterMatchNumber(filter, lastQueryResult);
		}
	}
		
	private synchronized String getPendingQuery() {
		return pendingQuery;
	}
	
	/**
	 * Clearing it makes any queued or running match for a non-null keyword drop its result.
	 */
	public final void clearPendingQuery() {
		setPendingQuery((String) null);
	}
	
	/**
	 * The cursor is read on the worker thread, so the caller must not close it until loading is
	 * done.
	 */
	public final void loadContacts(Cursor cursor) {
		if (workHandler == null)
			workHandler = new Handler(getLooper(), this);
		Message loadMsg = workHandler.obtainMessage(3);
		loadMsg.obj = cursor;
		workHandler.sendMessage(loadMsg);
	}
	
	/**
	 * Records the keyword as pending before posting, so older requests still in the queue see that
	 * they are stale.
	 */
	public final void requestMatch(String keyword, int[] lastQueryResult) {
		setPendingQuery(keyword);
		if (workHandler == null)
			workHandler = new Handler(getLooper(), this);
		Message message = workHandler.obtainMessage(0);
		Bundle bundle = message.getData();
		bundle.putString(KEY_NUMBER, keyword);
		bundle.putIntArray(KEY_LAST_QUERY_RESULT, lastQueryResult);
		AppLog.debug("compute send message");
		workHandler.sendMessage(message);
	}
	
	/**
	 * The release message runs after any work already queued; nothing is sent if no request or
	 * load was ever made.
	 */
	public final void release() {
		if (workHandler != null) {
			Message releseMsg = workHandler.obtainMessage(5);
			workHandler.sendMessage(releseMsg);	
		}
	}

	public final boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			// Until the index is ready only the latest keyword is remembered, so earlier requests
			// are overwritten and never answered.
			if (!ready) {
				pendingRequest = true;
				 lastQuery = (String) msg.getData().getString(KEY_NUMBER);
				 return true;
			}
			
			Bundle bundle = msg.getData();
			String numberString = bundle.getString(KEY_NUMBER);
			// results are only delivered for the query instance still pending
			if (numberString != getPendingQuery()) {
				return false;
			}
			AppLog.debug("start compute");
			int lastQueryResult[] = bundle.getIntArray(KEY_LAST_QUERY_RESULT);
			int computedResult[] = matchNumbers(numberString, lastQueryResult);
			AppLog.debug("compute end");
			AppLog.debug("get lock");
			// Re-read after the compute, since a newer request may have arrived while matching.
			// The comparison is by reference, so only this exact request instance is answered.
			String currentQuery = getPendingQuery();
			AppLog.debug("release lock");
			if (numberString == currentQuery) {
				Message computeCompleteMsg = resultHandler.obtainMessage(1);
				Bundle computeBundle = computeCompleteMsg.getData();
				computeBundle.putString(KEY_NUMBER, numberString);
				computeBundle.putIntArray(KEY_COMPUTE_RESULT, computedResult);
				resultHandler.sendMessage(computeCompleteMsg);
			}
			break;
		case 3:
			// Matching is held off while the native index is rebuilt.
			ready = false;
			Cursor cursor = (Cursor)msg.obj;
			DialerJniHelper helper = DialerJniHelper.getInstance();
			helper.allocNameMem(cursor.getCount());
			// Rewinding to before the first row makes moveToNext start at row 0, so i equals the
			// cursor row that the adapter later uses.
			cursor.moveToPosition(-1);
			AppLog.debug("start insert");
			int i = 0;
			try {
				while (cursor.moveToNext()) {
					String name = cursor.getString(0);
					String number = cursor.getString(1);
					helper.insertName(name.toCharArray(), number, i);
					++i;
				}
			} catch (Exception e) {
				AppLog.error(e);
				return true;
			}
			AppLog.debug("insert complete");
			ready = true;
			Message initDoneMsg = resultHandler.obtainMessage(4);
			resultHandler.sendMessage(initDoneMsg);
			String pendingQuery = getPendingQuery();
			// A held request is answered with a full search only if no newer or cleared query has
			// replaced it.
			if (pendingRequest && lastQuery == pendingQuery) {
				int[] pendingResult = matchNumbers(lastQuery, null);
				Message computeCompleteMsg = resultHandler.obtainMessage(1);
				Bundle computeBundle = computeCompleteMsg.getData();
				computeBundle.putString(KEY_NUMBER, lastQuery);
				computeBundle.putIntArray(KEY_COMPUTE_RESULT, pendingResult);
				resultHandler.sendMessage(computeCompleteMsg);
				pendingRequest = false;
				return true;
			}
			break;
		case 5:
			// Frees the native name memory, then stops the looper so that no later message runs.
			DialerJniHelper.getInstance().freeNameMem();
			quit();
			break;
		}
		return false;
	}
}
