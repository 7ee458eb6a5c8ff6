package com.quararex.ttcontact;

import android.util.Log;

/**
 * Log helpers that tag every message "ttcontact" and prefix it with the calling class and method.
 */
public final class AppLog {

    public static void debug(Object msg) {
        String app_name = "ttcontact";
        // Nothing is formatted unless the tag is loggable at this level, which avoids the stack
        // walk.
        if (Log.isLoggable("ttcontact", Log.DEBUG)) {
            // Index 3 skips getStackTrace, currentThread and this method, leaving the direct
            // caller; wrapping these methods in another helper would report the wrong frame.
            StackTraceElement caller = Thread.currentThread().getStackTrace()[3];
            String className = caller.getClassName();
            // Keeps only the part after the last dot, e.g. "com.quararex.ttcontact.RegisterTask"
            // becomes "RegisterTask".
            String[] nameElements = className.split("\\.");
            String simpleClassName = nameElements[nameElements.length - 1];
            String fmt = "[%s.%s]: %s";
            // Output looks like "[RegisterTask.runInBackground]: msg".
            Log.d(app_name, String.format(fmt, simpleClassName, caller.getMethodName(), msg));
        }
    }

    public static void info(Object msg) {
        String app_name = "ttcontact";
        if (Log.isLoggable(app_name, Log.INFO)) {
            StackTraceElement caller = Thread.currentThread().getStackTrace()[3];
            String className = caller.getClassName();
            String[] nameElements = className.split("\\.");
            String simpleClassName = nameElements[nameElements.length - 1];
            String fmt = "[%s.%s]: %s";
            Log.i(app_name, String.format(fmt, simpleClassName, caller.getMethodName(), msg));
        }
    }

    public static void warn(Object msg) {
        String app_name = "ttcontact";
        if (Log.isLoggable(app_name, Log.WARN)) {
            StackTraceElement caller = Thread.currentThread().getStackTrace()[3];
            String className = caller.getClassName();
            String[] nameElements = className.split("\\.");
            String simpleClassName = nameElements[nameElements.length - 1];
            String fmt = "[%s.%s]: %s";
            Log.w(app_name, String.format(fmt, simpleClassName, caller.getMethodName(), msg));
        }
    }

    public static void error(Object msg) {
        String app_name = "ttcontact";
        if (Log.isLoggable(app_name, Log.ERROR)) {
            StackTraceElement caller = Thread.currentThread().getStackTrace()[3];
            String className = caller.getClassName();
            String[] nameElements = className.split("\\.");
            String simpleClassName = nameElements[nameElements.length - 1];
            String fmt = "[%s.%s]: %s";
            Log.e(app_name, String.format(fmt, simpleClassName, caller.getMethodName(), msg));
        }
    }

    public static void verbose(Object msg) {
        String app_name = "ttcontact";
        if (Log.isLoggable(app_name, Log.VERBOSE)) {
            StackTraceElement caller = Thread.currentThread().getStackTrace()[3];
            String className = caller.getClassName();
            String[] nameElements = className.split("\\.");
            String simpleClassName = nameElements[nameElements.length - 1];
            String fmt = "[%s.%s]: %s";
            Log.v(app_name, String.format(fmt, simpleClassName, caller.getMethodName(), msg));
        }
    }

    /** Logs the value of a condition the caller checks, at debug level. */
    public static void logCondition(boolean condition) {
        String app_name = "ttcontact";
        if (Log.isLoggable(app_name, Log.DEBUG)) {
            StackTraceElement caller = Thread.currentThread().getStackTrace()[3];
            String className = caller.getClassName();
            String[] nameElements = className.split("\\.");
            String simpleClassName = nameElements[nameElements.length - 1];
            String fmt = "[%s.%s]: %s";
            Log.d(app_name, String.format(fmt, simpleClassName, caller.getMethodName(), condition));
        }
    }

}
