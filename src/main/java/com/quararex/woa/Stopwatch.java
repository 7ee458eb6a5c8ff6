/*
 * Records two wall-clock millisecond timestamps, and getElapsed returns end minus start. The value
 * is only meaningful after start and then stop; for example, start at 1000 and stop at 1250 give
 * 250.
 */
package com.quararex.woa;

public final class Stopwatch {
	private long startTime;
	private long endTime;
	private Stopwatch() {
	}

	public static Stopwatch create() {
		return new Stopwatch();
	}

	public final Stopwatch start() {
		startTime = System.currentTimeMillis();
		return this;
	}

	public final Stopwatch stop() {
		endTime = System.currentTimeMillis();
		return this;
	}

	public final long getStartTime() {
		return startTime;
	}

	public final long getEndTime() {
		return endTime;
	}

	public final long getElapsed() {
		return endTime - startTime;
	}
}
