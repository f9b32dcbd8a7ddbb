/*
 * Discards every message and ignores setLevel. SynchronizedLogger starts with one, so logging
 * before setup does nothing.
 */
package com.fenvilin.pt.delivery;

public class NullLogger implements Logger4 {
    @Override
    public void verbose(String message) {
    }

    @Override
    public void debug(String message) {
    }

    @Override
    public void info(String message) {
    }

    @Override
    public void warning(String message) {
    }

    @Override
    public void errorWithCause(String message, Throwable cause) {
    }

    @Override
    public void error(String message) {
    }

    @Override
    public int getLevel() {
        // Always reports DEBUG (5), whatever setLevel received.
        return DEBUG;
    }

    @Override
    public void setLevel(int level) {
    }
}
