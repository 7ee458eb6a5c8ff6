package com.quararex.woa;

/** The type field of an analytics record and its values. */
final class AnalyzeConstants {
	static final String KEY_TYPE = "type";
	static final String TYPE_EVENT = "event";
	static final String TYPE_SESSION = "session";
}
