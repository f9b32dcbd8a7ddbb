package com.fenvilin.pt.delivery;

import android.util.Log;

/**
 * provide access methods to Logger
 *
 */
public abstract class Logger3 {
    /**
     * All the static methods share this one dispatcher, so its level and enabled flag apply to
     * every caller.
     */
    private static LogDispatcher logger = new LogDispatcher();

    /**
     * print debug(D) log with tag and message
     *
     * @param tag log tag
     * @param msg log message
     */
    public static void debug(String tag, String msg) {
        logger.log(Log.DEBUG, tag, msg);
    }

    public static void debugFormatted(String tag, String format, Object... args) {
        // The enabled check runs before String.format, so a disabled level costs no formatting. A
        // null format is silently dropped.
        if (isDebugEnabled() && null != format) {
            debug(tag, String.format(format, args));
        }

    }

    /**
     * check whether the debug log enable
     *
     * @return boolean
     */
    public static boolean isDebugEnabled() {
        return logger.isLoggable(Log.DEBUG);
    }

    /**
     * print info(I) log with tag and message
     *
     * @param tag log tag
     * @param msg log message
     */
    public static void info(String tag, String msg) {
        logger.log(Log.INFO, tag, msg);
    }

    public static void infoFormatted(String tag, String format, Object... args) {
        if (isInfoEnabled() && null != format) {
            info(tag, String.format(format, args));
        }

    }

    /**
     * check whether the info log enable
     *
     * @return boolean
     */
    public static boolean isInfoEnabled() {
        return logger.isLoggable(Log.INFO);
    }

    /**
     * print warn(W) log with tag and message
     *
     * @param tag log tag
     * @param msg log message
     */
    public static void warn(String tag, String msg) {
        logger.log(Log.WARN, tag, msg);
    }

    public static void warnFormatted(String tag, String format, Object... args) {
        if (isWarnEnabled() && null != format) {
            // Only this formatted warn adds the "HiAnalytics_" prefix to the tag; plain warn
            // passes the tag through unchanged.
            warn("HiAnalytics_" + tag, String.format(format, args));
        }

    }

    /**
     * check whether the warn log enable
     *
     * @return boolean
     */
    public static boolean isWarnEnabled() {
        return logger.isLoggable(Log.WARN);
    }

    /**
     * print error(E) log with tag and message
     *
     * @param tag log tag
     * @param msg log message
     */
    public static void error(String tag, String msg) {
        logger.log(Log.ERROR, tag, msg);
    }


}
