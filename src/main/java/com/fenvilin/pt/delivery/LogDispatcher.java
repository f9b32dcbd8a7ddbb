/*
 * Filters log calls by level and an enabled flag, formats each one through LogEntry, and sends the
 * text to a printer shared by all instances.
 */
package com.fenvilin.pt.delivery;

import android.util.Log;

/**
 * dispatcher log message to specified channel.
 *
 */
public class LogDispatcher {
    private static LogPrinter printer = AndroidLogPrinter.create();

    private int level = Log.INFO;

    private boolean enabled = false;

    private String tag;

    private LogEntry createEntry(int level, String domain, String message) {
        final LogEntry entry = new LogEntry(7, tag, level, domain);
        entry.append(message);
        return entry;
    }

    public void log(int level, String domain, String message) {
        if (isLoggable(level)) {
            final LogEntry entry = createEntry(level, domain, message);
            final String finalToken = entry.formatHeader() + entry.formatMessage();

            printer.print(finalToken, level, domain, message);
        }

    }

    /**
     * Both conditions must hold: with the default INFO threshold, DEBUG (3) is below INFO (4) and
     * is dropped even when enabled.
     */
    public boolean isLoggable(int level) {
        return enabled && level >= this.level;
    }


}
