package com.quararex.location.model;

import org.apache.http.message.BasicNameValuePair;

/** A query or form parameter of the SDK's requests. */
public class SortableNameValuePair extends BasicNameValuePair {

	public SortableNameValuePair(String name, String value) {
		super(name, value);
	}
}
