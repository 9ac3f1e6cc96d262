/*
 * Routes app logging to android.util.Log at debug, info, error or verbose level. String.valueOf
 * turns a null message into the text "null" rather than passing null on.
 */
package com.project.masterapp.Utill;

import android.util.Log;

/**
 * Thin wrapper around android.util.Log.
 */
public class AppLog {

    public static void debug(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void info(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void error(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void log(String tag, String message) {
        Log.v(tag, String.valueOf(message));
    }
}
