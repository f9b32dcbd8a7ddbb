/*
 * Passes every logging and level call to a swappable delegate while holding this object's lock, so
 * a swap never overlaps a call in progress. It starts with a NullLogger, so messages sent before a
 * real logger is installed are dropped.
 */
package com.fenvilin.pt.delivery;

public class SynchronizedLogger implements Logger4 {
    private Logger4 delegate = new NullLogger();

    public void setDelegate(Logger4 value) {
        synchronized (this) {
            // A null value makes every later call throw NullPointerException.
            delegate = value;
        }
    }

    @Override
    public void debug(String message) {
        synchronized (this) {
            delegate.debug(message);
        }
    }

    @Override
    public void info(String message) {
        synchronized (this) {
            delegate.info(message);
        }
    }

    @Override
    public void verbose(String message) {
        synchronized (this) {
            delegate.verbose(message);
        }
    }

    @Override
    public void warning(String message) {
        synchronized (this) {
            delegate.warning(message);
        }
    }

    @Override
    public void error(String message) {
        synchronized (this) {
            delegate.error(message);
        }
    }

    @Override
    public void errorWithCause(String message, Throwable cause) {
        synchronized (this) {
            delegate.errorWithCause(message, cause);
        }
    }

    @Override
    public int getLevel() {
        synchronized (this) {
            return delegate.getLevel();
        }
    }

    @Override
    public void setLevel(int level) {
        synchronized (this) {
            // The level lives in the delegate, so it does not carry over when setDelegate installs
            // another logger.
            delegate.setLevel(level);
        }
    }
}
