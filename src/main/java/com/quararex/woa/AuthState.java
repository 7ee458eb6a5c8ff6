/*
 * Keeps process-wide SDK state in static fields: flags for initialization, test mode, stop and
 * login, plus the logged-in uuid, session id and login time.
 */
package com.quararex.woa;

public final class AuthState {
	private static boolean initialized;
	private static boolean testMode;
	private static boolean stopped;
	private static boolean loggedIn;

	private static String uuid;
	private static String sessionId;
	/**
	 * -1 means no active login. setLoggedIn stamps the current epoch milliseconds on login and
	 * restores -1 on logout.
	 */
	private static long loginTime = -1L;

	public static void setInitialized() {
		initialized = true;
	}

	public static void setTestMode(final boolean testMode1) {
		testMode = testMode1;
	}

	public static void setLoggedIn(final boolean loggedIn1, final String uuid1,
			final String sessionId1) {
		loggedIn = loggedIn1;
		if (loggedIn1) {
			uuid = uuid1;
			sessionId = sessionId1;
			loginTime = System.currentTimeMillis();
		} else {
			loginTime = -1L;
		}
	}

	public static boolean isTestMode() {
		return testMode;
	}

	public static boolean isLoggedIn() {
		return loggedIn;
	}

	public static void setStopped() {
		stopped = true;
	}
}
