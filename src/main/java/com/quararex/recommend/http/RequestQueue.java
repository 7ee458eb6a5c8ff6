/*
 * A single queue shared by the whole process that gives each Request task an integer cookie, keeps
 * tasks in FIFO order and runs a few of them per dispatch call. enqueue takes the next counter
 * value as the cookie, while enqueueWithCookie uses the one the caller passes. Both return 0 and
 * queue nothing when a request that is not justOnce has a task id listed in activeCookies.
 * dispatch polls up to three items, calls Request.execute with the params and cookie, and records
 * the request by cookie so getRequest and removeRequest can find it.
 */
package com.quararex.recommend.http;

import android.os.Bundle;
import android.util.Log;

import com.quararex.recommend.lib.task.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class RequestQueue {

	private static RequestQueue instance = new RequestQueue();
	/**
	 * nextCookie increments before returning, so the first generated cookie is 1001, well apart
	 * from the 0 that signals a refused request.
	 */
	private AtomicInteger cookieCounter = new AtomicInteger(1000);

	private LinkedList pending = null;
	/**
	 * Cookie to Request, filled by dispatch after execute and emptied by removeRequest.
	 */
	private Map requestsById = null;
	/**
	 * Holds task ids as Long values, which the enqueue methods compare with getTaskId.
	 */
	private List activeCookies = null;

	private RequestQueue() {
		this.pending = new LinkedList();
		
		this.requestsById = new HashMap();
		this.activeCookies = new ArrayList();
	}

	public static int enqueueWithCookie(int cookie, Request au, Bundle params,
			boolean justOnce) {
		RequestItem ri = new RequestItem(au, params);

		ri.justOnce = justOnce;

		return getInstance().enqueueWithCookie(cookie, ri).intValue();
	}

	public static int enqueue(Request au, Bundle params, boolean justOnce) {
		RequestItem ri = new RequestItem(au, params);

		ri.justOnce = justOnce;

		return getInstance().enqueue(ri).intValue();
	}

	public static RequestQueue getInstance() {
		return instance;
	}

	/**
	 * Unlike enqueue, this compares the raw task id rather than its absolute value and does not
	 * check whether the cookie is already in use.
	 */
	public synchronized Integer enqueueWithCookie(int cookie,
			RequestItem requestItem) {
		long cookieAU = requestItem.request.getTaskId();

		if (requestItem.justOnce == false) {
			for (int i = 0; i < this.activeCookies.size(); i++) {
				long activeId = ((Long) this.activeCookies.get(i)).longValue();
				if (cookieAU != activeId) {
					continue;
				}
				// Already being processed
				return 0;
			}
		}

		requestItem.cookie = cookie;
		this.pending.offer(requestItem);

		return cookie;
	}
	
	// 返回0表示为下载中
	public synchronized Integer enqueue(RequestItem requestItem) {
		if (requestItem == null)
			return 0;

		// Assigned before the duplicate check, so a refused request still uses up a counter value.
		requestItem.cookie = this.nextCookie().intValue();

		// Compared by magnitude, so task ids -5 and 5 match the same listed id 5.
		long taskId = Math.abs(requestItem.request.getTaskId());

		if (requestItem.justOnce == false) {
			for (int i = 0; i < this.activeCookies.size(); i++) {
				long activeId = ((Long) this.activeCookies.get(i)).longValue();
				if (taskId != activeId) {
					continue;
				}

				return 0;
			}
		}

		if (requestItem.cookie == 0)
			Log.d("SNLib", "Cookie:" + requestItem.cookie);
		this.pending.offer(requestItem);

		return requestItem.cookie;
	}

	/**
	 * Removes the dispatched request and its task id; an unknown cookie is ignored. The int is
	 * autoboxed to an Integer key, matching the put in dispatch.
	 */
	public void removeRequest(int cookie) {
		Request request = (Request)this.requestsById.get(cookie);
		if (request != null) {
			long taskId = request.getTaskId();
			this.activeCookies.remove(Long.valueOf(taskId));
			this.requestsById.remove(cookie);
		}
	}

	public Request getRequest(int cookie) {
		return (Request)this.requestsById.get(cookie);
	}
	
	public synchronized Integer nextCookie() {
		return Integer.valueOf(getInstance().cookieCounter.addAndGet(1));
	}

	public synchronized RequestItem pollNext() {
		RequestItem item;
		
		if (this.pending == null)
			return null;
		
		if (this.pending.size() == 0)
			return null;

		if ((item = (RequestItem) this.pending.poll()) == null) {
			return null;
		}
		
		return item;
	}

	/**
	 * Runs at most three queued items per call and stops early when the queue is empty; any left
	 * over wait for the next call. The item's request reference is cleared after it is recorded.
	 */
	public void dispatch() {
		for (int i = 0; i < 3; i++) {
			RequestItem ri = this.pollNext();
			if (ri == null) {
				return;
			}

			if (ri != null) {
				if (ri.cookie == 0)
					Log.d("SNLib", "Cookie:" + this.cookieCounter);

				ri.request.execute(ri.params, Integer.valueOf(ri.cookie));
				this.requestsById.put(ri.cookie, ri.request);
				ri.request = null;
			}
		}
	}
}
