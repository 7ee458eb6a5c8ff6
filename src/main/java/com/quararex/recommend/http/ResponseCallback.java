/*
 * Single-method callback that receives a response as an untyped Map.
 */
package com.quararex.recommend.http;

import java.util.Map;

public interface ResponseCallback {

	public void onResponse(Map params);
	
}
