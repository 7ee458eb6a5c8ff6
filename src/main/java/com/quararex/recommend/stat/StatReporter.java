package com.quararex.recommend.stat;

import java.util.ArrayList;
import java.util.List;

/**
 * The action log: one line "time|event|value" per event, sent by UploadActionLogTask.
 */
public class StatReporter {
	private static final List<String> lines = new ArrayList<String>();

	public static void recordStat(String event) {
		recordStat(event, "");
	}

	public static synchronized void recordStat(String event, String value) {
		lines.add(System.currentTimeMillis() + "|" + event + "|" + value);
	}

	/** A screen or action the user reached. */
	public static void reportStatus(String status) {
		recordStat("status", status);
	}

	public static void recordAppStat(String event, String appId) {
		recordStat(event, appId);
	}

	/** The lines recorded since the last call, oldest first. */
	public static synchronized List<String> takeLines() {
		List<String> taken = new ArrayList<String>(lines);
		lines.clear();
		return taken;
	}
}
