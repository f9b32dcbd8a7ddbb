// Stand-in for a Bugtags SDK internal (its static logger, not served), named as the app's copied Bugtags files name it.
package com.fenvilin.pt.delivery;

import android.util.Log;

/**
 * The SDK's logger: each call writes its arguments, space-separated, to the Android log under
 * the tag "Bugtags".
 */
public final class Logger2 {
    private static final String TAG = "Bugtags";

    private Logger2() {
    }

    private static int level = Log.VERBOSE;

    public static void setLevel(int level) {
        Logger2.level = level;
    }

    public static void info(Object... args) {
        Log.i(TAG, join(args));
    }

    public static void verbose(Object... args) {
        Log.v(TAG, join(args));
    }

    public static void debug(Object... args) {
        Log.d(TAG, join(args));
    }

    public static void log(Object... args) {
        Log.i(TAG, join(args));
    }

    public static void warn(Object... args) {
        Log.w(TAG, join(args));
    }

    public static void error(Object... args) {
        Log.e(TAG, join(args));
    }

    public static void logError(Object... args) {
        Log.e(TAG, join(args));
    }

    private static String join(Object... args) {
        if (args == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder();
        for (Object arg : args) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(arg instanceof Throwable ? Log.getStackTraceString((Throwable) arg) : String.valueOf(arg));
        }
        return sb.toString();
    }
}
