/*
 * Holds two strings, and toString joins them as key:value; for example, key "a" with value "b"
 * prints "a:b".
 */
package com.quararex.woa;

public final class KeyValuePair {
	private String key = "";
	private String value = "";
	
	public KeyValuePair(String key, String value) {
		this.key = key;
		this.value = value;
	}
	
	public final String getKey() {
		return key;
	}
	
	public final String getValue() {
		return value;
	}
	
	@Override
	public final String toString() {
		return key + ":" + value;
	}
}
