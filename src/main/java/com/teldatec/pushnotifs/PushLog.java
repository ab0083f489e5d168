/*
 * Writes the push SDK's messages to logcat at debug, info, verbose or warning level, all under the
 * tag TeldatecPush, so one logcat filter shows them all.
 */
package com.teldatec.pushnotifs;

import android.util.Log;

/**
 * Logging of the push SDK, to logcat under one tag.
 */
public class PushLog {
    private static final String TAG = "TeldatecPush";

    public static void logDebug(String message) {
        Log.d(TAG, message);
    }

    public static void logInfo(String message) {
        Log.i(TAG, message);
    }

    public static void logVerbose(String message) {
        Log.v(TAG, message);
    }

    public static void logWarn(String message) {
        Log.w(TAG, message);
    }

    /**
     * Logs the message at warning level together with the stack trace of error.
     */
    public static void logWarnError(String message, Throwable error) {
        Log.w(TAG, message, error);
    }
}
