/*
 * Captures the time, thread, process and a caller's file and line when constructed, collects
 * message text, and renders it as a bracketed header followed by the message. formatHeader plus
 * formatMessage gives the same text as toString.
 */
package com.fenvilin.pt.delivery;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Log entry
 *
 */
public class LogEntry {
    private final StringBuilder messageBuilder = new StringBuilder();

    private String tag = null;

    private String domain = "HA";

    private int level = 0;

    private long timeMillis = 0;

    private long threadId = 0;

    private int pid;

    private String fileName;

    private int lineNumber;

    private int stackDepth = 0;

    /**
     * Caller details are read here, so an entry describes where it was built, not where it is
     * later formatted.
     */
    LogEntry(int stackDepth, String tag, int level, String domain) {
        this.stackDepth = stackDepth;
        this.tag = tag;
        this.level = level;
        // A null domain keeps the default "HA".
        if (null != domain) {
            this.domain = domain;
        }
        this.captureCallerInfo();
    }

    private LogEntry captureCallerInfo() {
        this.timeMillis = System.currentTimeMillis();
        final Thread thread = Thread.currentThread();

        this.threadId = thread.getId();

        this.pid = android.os.Process.myPid();

        final StackTraceElement[] traces = thread.getStackTrace();

        // stackDepth indexes the current thread's stack trace; if the stack is shallower, fileName
        // stays null and lineNumber stays 0, and the header prints "null:0".
        if (traces.length > stackDepth) {
            final StackTraceElement element = traces[stackDepth];

            this.fileName = element.getFileName();

            this.lineNumber = element.getLineNumber();
        }

        return this;
    }

    private StringBuilder appendHeader(StringBuilder logger) {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe.
        final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS",
                Locale.getDefault());

        logger.append('[');

        logger.append(timeFormat.format(this.timeMillis));

        final String levelName = LogLevels.getLevelName(this.level);

        logger.append(' ').append(levelName).append('/').append(this.tag).append('/')
                .append(this.domain);

        logger.append(' ').append(this.pid).append(':').append(this.threadId);

        // The header layout is [time LEVEL/tag/domain pid:threadId file:line].
        logger.append(' ').append(this.fileName).append(':').append(this.lineNumber).append(']');

        return logger;
    }

    private StringBuilder appendMessage(StringBuilder logger) {
        // The leading space separates the message from the header's closing bracket.
        logger.append(' ').append(this.messageBuilder.toString());
        return logger;
    }

    /**
     * Any value is appended through its string form, and calls can be chained because the entry is
     * returned.
     */
    public <T> LogEntry append(T value) {
        this.messageBuilder.append(value);
        return this;
    }

    public String formatHeader() {
        final StringBuilder logger = new StringBuilder();

        this.appendHeader(logger);

        return logger.toString();
    }

    public String formatMessage() {
        final StringBuilder logger = new StringBuilder();

        this.appendMessage(logger);

        return logger.toString();
    }

    @Override
    public String toString() {
        final StringBuilder logger = new StringBuilder(4096);

        this.appendHeader(logger);

        this.appendMessage(logger);

        return logger.toString();
    }
}
