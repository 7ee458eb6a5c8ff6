package com.quararex.recommend.http;

import android.os.Bundle;

import com.quararex.recommend.lib.task.Request;

/**
 * A request waiting in RequestQueue with its parameters.
 */
class RequestItem {
	Request request;
	Bundle params;
	boolean justOnce;
	int cookie;

	RequestItem(Request request, Bundle params) {
		this.request = request;
		this.params = params;
	}
}
