package com.fenvilin.pt.delivery;

import android.content.Context;

/**
 * This is a context static class for Android, host the whole application's context
 *
 */
public class ContextHolder {
    /**
     * The lock is never used; setContext writes the field without synchronization.
     */
    private static final Object lock = new Object();
    private static Context context;

    public static void setContext(Context context) {
        ContextHolder.context = context;

    }


}
