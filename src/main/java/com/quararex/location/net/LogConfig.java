package com.quararex.location.net;

final class LogConfig {

	String tag;

	int priority;

}
