// Stand-in for a Bugtags SDK internal (agent core, not served), named as the app's copied Bugtags files name it.
package com.fenvilin.pt.delivery;

/**
 * The core an Agent hands out; it holds the sink its parts report to.
 */
public class Core {
    private final LogSink sink;

    public Core(LogSink sink) {
        this.sink = sink;
    }
}
