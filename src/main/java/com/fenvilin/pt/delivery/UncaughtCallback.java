/*
 * Notified with the thread and throwable of an uncaught exception.
 */
package com.fenvilin.pt.delivery;

public interface UncaughtCallback {
    void onUncaught(Thread thread, Throwable error);
}
