// Stand-in for a Bugtags SDK internal (default log sink, not served), named as the app's copied Bugtags files name it.
package com.fenvilin.pt.delivery;

/**
 * The sink used when none is given: writes to the debug log through Logger2.
 */
public class DefaultSink implements LogSink {
    @Override
    public void log(Object logger, Object... args) {
        Logger2.debug(logger, args == null ? null : java.util.Arrays.toString(args));
    }
}
