/*
 * Keeps one shared SynchronizedLogger; setLogger swaps its delegate, so loggers fetched earlier
 * see the change.
 */
package com.fenvilin.pt.delivery;

public class LoggerRegistry {
    private static SynchronizedLogger logger = new SynchronizedLogger();

    public static Logger4 getLogger() {
        return logger;
    }

    public static void setLogger(Logger4 value) {
        logger.setDelegate(value);
    }
}
