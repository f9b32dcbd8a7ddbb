package com.fenvilin.pt.delivery;

/**
 * the interface to print the log
 *
 */
public interface LogPrinter {
    /**
     * In this module, message is the fully formatted line, tag is the Android log tag, and
     * otherTag carries the raw message text.
     */
    void print(String message, int level, String tag, String otherTag);

}
