// Stand-in for a Bugtags SDK internal (log sink interface, not served), named as the app's copied Bugtags files name it.
package com.fenvilin.pt.delivery;

/**
 * Receives what an SDK part reports: the reporter and its arguments.
 */
public interface LogSink {
    void log(Object logger, Object... args);
}
