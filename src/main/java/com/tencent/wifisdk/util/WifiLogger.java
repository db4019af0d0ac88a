/*
 * Static log helpers that forward to android.util.Log, plus one check for a verbose develop mode.
 */
package com.tencent.wifisdk.util;

import android.util.Log;

/**
 * The plug-in's log calls, written to android.util.Log.
 */
public class WifiLogger {

    /**
     * True only when the WifiLogger tag is loggable at VERBOSE, as set through the log.tag system
     * property.
     */
    public static boolean isDevelopLevel() {
        return Log.isLoggable("WifiLogger", Log.VERBOSE);
    }

    /**
     * Logs at any android.util.Log priority, such as Log.WARN.
     */
    public static void logWithLevel(String tag, int priority, String msg) {
        Log.println(priority, tag, msg);
    }

    public static void logDebug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void logInfo(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void logWarn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void logError(String tag, String msg) {
        Log.e(tag, msg);
    }

    /**
     * Produces the same output as logErrorWithThrowable.
     */
    public static void logError(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }

    public static void logWarnWithThrowable(String tag, String msg, Throwable tr) {
        Log.w(tag, msg, tr);
    }

    public static void logErrorWithThrowable(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }

    /**
     * level is ignored, and the entry is always written at error priority.
     */
    public static void logException(String tag, int level, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }

    public static String getStackTraceString(Throwable tr) {
        return Log.getStackTraceString(tr);
    }
}
