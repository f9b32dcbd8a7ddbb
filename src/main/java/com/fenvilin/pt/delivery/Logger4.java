package com.fenvilin.pt.delivery;

/**
 * Each implementation keeps its own level and decides from it which calls produce output.
 */
public interface Logger4 {
    int VERBOSE = 4;
    int DEBUG = 5;
    int INFO = 3;
    int WARNING = 2;
    int ERROR = 1;

    void debug(String message);

    void info(String message);

    void verbose(String message);

    void warning(String message);

    void error(String message);

    /**
     * Logs the message together with the cause.
     */
    void errorWithCause(String message, Throwable cause);

    /**
     * Get log level
     *
     * @return level of severity: VERBOSE, DEBUG, INFO, WARNING, ERROR
     */
    int getLevel();

    /**
     * Set log level
     *
     * @param level severity
     */
    void setLevel(int level);
}
