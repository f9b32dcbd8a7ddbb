/*
 * Prints log lines to standard output as "[LEVEL] message", filtering each call by a numeric
 * level. The level starts at 3, so verbose output stays off until it is raised to 4.
 */
package com.fenvilin.pt.delivery;

public class ConsoleLogger implements Logger4 {
    private int level = 3;

    @Override
    public void verbose(String message) {
        // Only a level of exactly 4 prints verbose lines.
        if (level == VERBOSE) {
            printLine("VERBOSE", message);
        }
    }

    @Override
    public void debug(String message) {
        if (level >= 3) {
            printLine("DEBUG", message);
        }
    }

    @Override
    public void info(String message) {
        if (level >= 2) {
            printLine("INFO", message);
        }
    }

    @Override
    public void warning(String message) {
        if (level >= 1) {
            printLine("WARN", message);
        }
    }

    @Override
    public void errorWithCause(String message, Throwable cause) {
        if (level >= 0) {
            // Reads cause.getMessage(), so cause must be non-null; a cause without a message
            // prints as "message null".
            printLine("ERROR", message + " " + cause.getMessage());
        }
    }

    @Override
    public void error(String message) {
        if (level >= 0) {
            printLine("ERROR", message);
        }
    }

    @Override
    public int getLevel() {
        return level;
    }

    @Override
    public void setLevel(int level) {
        this.level = level;
    }

    private static void printLine(String level, String message) {
        System.out.println("[" + level + "] " + message);
    }
}
