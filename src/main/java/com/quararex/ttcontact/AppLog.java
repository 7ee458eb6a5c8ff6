/*
 * Writes log lines through android.util.Log under the tag "ttcontact", each prefixed with the
 * simple class name and method name of the code that called in. Each level method first asks
 * Log.isLoggable about its level, so the stack walk and formatting are skipped when that level is
 * off. If the level is on, caller() finds the calling frame in the current thread's stack trace.
 * The message goes through %s, so any object is accepted, including null or a Boolean.
 */
package com.quararex.ttcontact;

import android.util.Log;

public final class AppLog {

    /**
     * By default Log.isLoggable passes only INFO and above, so debug lines appear only after the
     * tag's level is lowered on the device.
     */
    public static void debug(Object msg) {
        String app_name = "ttcontact";
        if (Log.isLoggable("ttcontact", Log.DEBUG)) {
            // The direct caller: the first frame below this class's own, on Android (whose trace
            // begins with VMStack and Thread) and on a desktop JVM (Thread only) alike.
            StackTraceElement caller = caller();
            String className = caller.getClassName();
            // Keeps only the part after the last dot, e.g. "com.quararex.ttcontact.RegisterTask"
            // becomes "RegisterTask".
            String[] nameElements = className.split("\\.");
            String simpleClassName = nameElements[nameElements.length - 1];
            // Example: a call from RegisterTask.runInBackground with "woaCode:0" gives
            // "[RegisterTask.runInBackground]: woaCode:0".
            String fmt = "[%s.%s]: %s";
            Log.d(app_name, String.format(fmt, simpleClassName, caller.getMethodName(), msg));
        }
    }

    /**
     * Same steps as debug(), at INFO level through Log.i.
     */
    public static void info(Object msg) {
        String app_name = "ttcontact";
        if (Log.isLoggable(app_name, Log.INFO)) {
            StackTraceElement caller = caller();
            String className = caller.getClassName();
            String[] nameElements = className.split("\\.");
            String simpleClassName = nameElements[nameElements.length - 1];
            String fmt = "[%s.%s]: %s";
            Log.i(app_name, String.format(fmt, simpleClassName, caller.getMethodName(), msg));
        }
    }

    /**
     * Same steps as debug(), at WARN level through Log.w.
     */
    public static void warn(Object msg) {
        String app_name = "ttcontact";
        if (Log.isLoggable(app_name, Log.WARN)) {
            StackTraceElement caller = caller();
            String className = caller.getClassName();
            String[] nameElements = className.split("\\.");
            String simpleClassName = nameElements[nameElements.length - 1];
            String fmt = "[%s.%s]: %s";
            Log.w(app_name, String.format(fmt, simpleClassName, caller.getMethodName(), msg));
        }
    }

    /**
     * Same steps as debug(), at ERROR level through Log.e; this level passes isLoggable under
     * default settings.
     */
    public static void error(Object msg) {
        String app_name = "ttcontact";
        if (Log.isLoggable(app_name, Log.ERROR)) {
            StackTraceElement caller = caller();
            String className = caller.getClassName();
            String[] nameElements = className.split("\\.");
            String simpleClassName = nameElements[nameElements.length - 1];
            String fmt = "[%s.%s]: %s";
            Log.e(app_name, String.format(fmt, simpleClassName, caller.getMethodName(), msg));
        }
    }

    /**
     * Same steps as debug(), at VERBOSE level through Log.v; this level is off by default, like
     * debug.
     */
    public static void verbose(Object msg) {
        String app_name = "ttcontact";
        if (Log.isLoggable(app_name, Log.VERBOSE)) {
            StackTraceElement caller = caller();
            String className = caller.getClassName();
            String[] nameElements = className.split("\\.");
            String simpleClassName = nameElements[nameElements.length - 1];
            String fmt = "[%s.%s]: %s";
            Log.v(app_name, String.format(fmt, simpleClassName, caller.getMethodName(), msg));
        }
    }

    /** Logs the value of a condition the caller checks, at debug level. */
    public static void logCondition(boolean condition) {
        // Because this goes through debug(), the call adds two AppLog frames to the stack, and
        // caller() skips both of them, so the logged method is the one that called logCondition.
        debug(condition);
    }

    /** The frame that called into AppLog: the one after the last of AppLog's own frames. */
    private static StackTraceElement caller() {
        StackTraceElement[] trace = Thread.currentThread().getStackTrace();
        int i = 0;
        // Skips the frames that sit before AppLog's first frame. Example trace:
        // [VMStack.getThreadStackTrace, Thread.getStackTrace, AppLog.caller, AppLog.debug,
        // AppLog.logCondition, X.foo]; here this loop stops at index 2.
        while (!trace[i].getClassName().equals(AppLog.class.getName())) {
            i++;
        }
        // Passes over every consecutive AppLog frame (caller, debug, logCondition), moving from
        // index 2 to 5 in the example.
        while (trace[i].getClassName().equals(AppLog.class.getName())) {
            i++;
        }
        // In the example this returns X.foo, the first frame that is not AppLog.
        return trace[i];
    }
}
