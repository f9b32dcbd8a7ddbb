package com.fenvilin.pt.delivery;

import android.util.Log;

/**
 * 调试日志
 */
public class AppLog {
    private static final String TAG = "AppLog";

    public static void log(String msg) {
        // String.valueOf logs a null message as the text "null" instead of passing null to Log.
        Log.d(TAG, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void logEvent(String msg) {
        // Events and requests go to their own tags at info level, so they can be filtered apart.
        Log.i(TAG + "-event", String.valueOf(msg));
    }

    public static void logRequest(String msg) {
        Log.i(TAG + "-request", String.valueOf(msg));
    }
}
