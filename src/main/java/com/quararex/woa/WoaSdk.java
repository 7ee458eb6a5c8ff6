/*
 * Static entry points for event analytics built on AnalyzeAgent2. init records one event between a
 * resume call and a pause call, and flushes only on its first call after the class loads.
 * startEvent and endEvent forward the service name to the header provider's begin-event and
 * end-event methods.
 */
package com.quararex.woa;

import android.content.Context;

/**
 * 统计分析初始化接口
 * 
 */
public final class WoaSdk {
	private static boolean firstRun = true;
	private WoaSdk() {
	}

	public static void init(final Context context, final String serviceName, final String methodName) {
		AnalyzeAgent2.onResume2(context);
		AnalyzeAgent2.onEvent(context, serviceName, methodName);
		AnalyzeAgent2.onPause2(context);
		
		if (firstRun) {
			firstRun = false;
			// 首次调用时flush记录
			AnalyzeAgent2.flush(context);
		}
	}

	public static void startEvent(final String serviceName) {
		AnalyzeAgent2.getHeaderProvider().beginEvent(serviceName);
	}

	public static void endEvent(final String serviceName) {
		AnalyzeAgent2.getHeaderProvider().endEvent(serviceName);
	}
}
