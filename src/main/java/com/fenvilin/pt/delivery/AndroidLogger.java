/*
 * Sends log messages to Android's Log under one fixed tag. Each method logs only when the numeric
 * level set by setLevel reaches that method's threshold. The level starts at VERBOSE (4), so every
 * call is logged by default.
 */
package com.fenvilin.pt.delivery;

import android.util.Log;

public class AndroidLogger implements Logger4 {
    private static final String TAG = "bugtags.agent";
    private int level = VERBOSE;

    @Override
    public void verbose(String message) {
        // Needs the level to equal 4 exactly, so a level of 5 silences verbose output while debug
        // and the rest still log.
        if (level == VERBOSE) {
            Log.v(TAG, message);
        }
    }

    @Override
    public void debug(String message) {
        if (level >= 3) {
            Log.d(TAG, message);
        }
    }

    @Override
    public void info(String message) {
        if (level >= 2) {
            Log.i(TAG, message);
        }
    }

    @Override
    public void warning(String message) {
        if (level >= 1) {
            Log.w(TAG, message);
        }
    }

    @Override
    public void error(String message) {
        if (level >= 0) {
            Log.e(TAG, message);
        }
    }

    @Override
    public void errorWithCause(String message, Throwable cause) {
        if (level >= 0) {
            Log.e(TAG, message, cause);
        }
    }

    @Override
    public int getLevel() {
        return level;
    }

    @Override
    public void setLevel(int level) {
        this.level = level;
    }
}
