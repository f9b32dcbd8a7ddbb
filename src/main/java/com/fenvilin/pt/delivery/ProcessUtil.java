package com.fenvilin.pt.delivery;

import android.app.Application;
import android.os.Build;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * 进程工具：当前进程名（主进程与推送等子进程区分）
 */
public class ProcessUtil {

    /** The name of the running process, read from the framework (API 28+) or
     * /proc/self/cmdline; null when it cannot be read. */
    public static String getProcessName() {
        if (Build.VERSION.SDK_INT >= 28) {
            return Application.getProcessName();
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream("/proc/self/cmdline");
            // 256 bytes hold the name; a longer name is cut there.
            byte[] buffer = new byte[256];
            int len = in.read(buffer);
            if (len <= 0) {
                return null;
            }
            int end = 0;
            // cmdline holds NUL-separated arguments. The name ends at the first zero byte, or at
            // len if there is none.
            while (end < len && buffer[end] != 0) {
                end++;
            }
            return new String(buffer, 0, end, "UTF-8").trim();
        } catch (IOException e) {
            return null;
        } finally {
            // Runs on every path, including the early null returns.
            Base64Util.closeQuietly(in);
        }
    }
}
