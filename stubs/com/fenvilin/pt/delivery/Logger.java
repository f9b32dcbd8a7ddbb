// Stand-in for the debug logger the app's Kotlin player listener calls (com.fenvilin.pt.delivery.Logger, no source in the tree).
package com.fenvilin.pt.delivery;

import android.util.Log;

/**
 * Writes a debug line to the Android log.
 */
public final class Logger {
    private static final String TAG = "Logger";

    private Logger() {
    }

    public static void debug(String message) {
        Log.d(TAG, message);
    }
}
