/*
 * Runs the logcat command for this process and returns its output as one string, capped by line
 * count and total length. The constructor fixes both limits. dump can be called repeatedly, and
 * each call spawns a fresh logcat process.
 */
package com.fenvilin.pt.delivery;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Locale;

public class LogcatReader implements DataSource {

    private int lineCount;
    private int maxLength;

    /**
     * Construct with given log line count and max length.
     *
     * @param maxLines  at most how many lines to read
     * @param maxLength at most trunk length to read
     */
    public LogcatReader(int maxLines, int maxLength) {
        this.lineCount = maxLines;
        this.maxLength = maxLength;
    }

    public String dump() {
        try {
            // The -t count limits how many lines logcat prints; the process id is formatted in
            // after it.
            Process process = Runtime.getRuntime().exec(
                    String.format(Locale.getDefault(),
                            "logcat -v time -t %d %d",
                            lineCount,
                            android.os.Process.myPid()));
            BufferedReader br = new BufferedReader(new InputStreamReader(process.getInputStream()));
            StringBuilder builder = new StringBuilder();
            String line;
            while ((line = br.readLine()) != null) {
                builder.append(line);
                builder.append("\n");
                // The check runs after appending, so output can pass maxLength by up to one line:
                // with a limit of 100 and 95 chars held, a 20-char line gives 115 and reading
                // stops.
                if (builder.length() >= maxLength) {
                    Logger2.log("too much log, exceed:", maxLength);
                    break;
                }
            }
            br.close();
            return builder.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "Can't read log file";
    }

    public void clear() {
        // do nothing.
    }

    @Override
    public int type() {
        return 3;
    }

}
