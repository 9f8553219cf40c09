// Stand-in for the feedback SDK's logger: writes to the Android log under the class's (or the given) tag.
package com.lenovo.feedback.util;

import android.util.Log;

public class Logger {
    private static String tag(Object tag) {
        return tag instanceof Class ? ((Class<?>) tag).getSimpleName() : String.valueOf(tag);
    }

    public static void debug(Object tag, String message) {
        Log.d(tag(tag), message);
    }

    public static void debug(Object tag, String message, Throwable e) {
        Log.d(tag(tag), message, e);
    }

    public static void log(Object tag, String message) {
        Log.i(tag(tag), message);
    }

    public static void error(Object tag, String message) {
        Log.e(tag(tag), message);
    }

    public static void logException(Object tag, String message, Throwable e) {
        Log.e(tag(tag), message, e);
    }
}
