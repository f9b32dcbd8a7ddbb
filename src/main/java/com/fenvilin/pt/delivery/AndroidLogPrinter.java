/*
 * Writes a log message to the Android system log at the priority that matches its level, then
 * passes the same arguments to the next printer in the chain, if one is set.
 */
package com.fenvilin.pt.delivery;

import android.util.Log;

public final class AndroidLogPrinter extends AbstractLogPrinter {
    private AndroidLogPrinter() {
    }

    public static LogPrinter create() {
        final LogPrinter printer;
        printer = new AndroidLogPrinter();
        return printer;
    }

    @Override
    public void print(String message, int level, String tag, String otherTag) {
        if (null == message) {
            return;
        }
        // Any level other than debug, warn and error, verbose included, falls through to info.
        switch (level) {
            case Log.DEBUG:
                Log.d(tag, message);
                break;
            case Log.WARN:
                Log.w(tag, message);
                break;
            case Log.ERROR:
                Log.e(tag, message);
                break;
            case Log.INFO:
            default:
                Log.i(tag, message);
        }

        if (null != nextPrinter) {
            nextPrinter.print(message, level, tag, otherTag);
        }

    }
}
