package com.quararex.woa;

/** An account handed out by the guid service: the guid and its DES key. */
public final class AccountInfo {
	private String guid;
	private String key;

	public AccountInfo(String guid, String key) {
		this.guid = guid;
		this.key = key;
	}

	public final String getGuid() {
		return guid;
	}

	public final String getKey() {
		return key;
	}
}
