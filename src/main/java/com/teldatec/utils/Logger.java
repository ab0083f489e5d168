/*
 * Sends debug, info and error messages to Log.d, Log.i and Log.e under the caller's tag;
 * String.valueOf turns a null message into the text null.
 */
package com.teldatec.utils;

import android.util.Log;

/**
 * Journalisation de l'application, par-dessus android.util.Log.
 */
public class Logger {

    public static void debug(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void info(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void error(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }
}
