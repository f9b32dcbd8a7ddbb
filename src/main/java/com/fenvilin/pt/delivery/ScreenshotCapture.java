/*
 * Saves a screenshot to a time-stamped JPEG path under the report storage directory and hands the
 * path to a one-shot static callback. Until the first GL frame is drawn, the activity is captured
 * at once through ActivityScreenshotHelper. After onDrawFrame has run, a request only sets a flag,
 * and the next onDrawFrame reads the GL frame and writes the file. All state is static, so a new
 * request replaces any callback still waiting.
 */
package com.fenvilin.pt.delivery;

import android.app.Activity;

import java.io.File;
import java.io.IOException;

import javax.microedition.khronos.opengles.GL10;

public class ScreenshotCapture {

    public interface ScreenshotCallback {
        void onScreenshot(String filePath);
    }

    /**
     * Cleared after it is called, so each request is answered at most once.
     */
    private static ScreenshotCallback callback;
    private static boolean pendingCapture;
    /**
     * Set by the first onDrawFrame and never reset, so from then on every capture waits for a
     * frame.
     */
    private static boolean glReady;
    /**
     * Used only by the activity path; the GL path builds a new path of its own.
     */
    private static String screenshotPath;

    public static void captureScreenshot(Activity activity, ScreenshotCallback callback) {
        ScreenshotCapture.callback = callback;
        ScreenshotCapture.screenshotPath = buildScreenshotPath(ReportStorage.getDir());
        ensureParentDir(ScreenshotCapture.screenshotPath);

        if (glReady) {
            requestCapture();
        } else {
            try {
                ActivityScreenshotHelper.capture(activity, new File(ScreenshotCapture.screenshotPath));
                if (ScreenshotCapture.callback != null) {
                    ScreenshotCapture.callback.onScreenshot(ScreenshotCapture.screenshotPath);
                    ScreenshotCapture.callback = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static String createScreenshotFile() throws IOException {
        String file = buildScreenshotPath(ReportStorage.getDir());
        ensureParentDir(file);
        // createNewFile returns false when the file exists; the path is returned either way.
        new File(file).createNewFile();
        return file;
    }

    private static void ensureParentDir(String filePath) {
        File file = new File(filePath);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
    }

    private static String buildScreenshotPath(String dir) {
        File path = new File(dir);
        if (!path.exists()) {
            path.mkdirs();
        }
        // Directory "d" at time 1234 gives "d/1234.jpeg".
        return String.format("%s/%s.jpeg", dir, System.currentTimeMillis());
    }

    /**
     * Expects the renderer's GL10 for the current frame; returns right away unless a capture is
     * waiting.
     */
    public static void onDrawFrame(GL10 gl) {
        glReady = true;
        if (!pendingCapture) {
            return;
        }
        // The flag is cleared before capturing, so a failing capture is not retried on every
        // frame.
        pendingCapture = false;
        try {
            captureGlScreenshot(gl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void requestCapture() {
        pendingCapture = true;
    }

    private static void captureGlScreenshot(GL10 gl) {
        String filePath = buildScreenshotPath(ReportStorage.getDir());
        // Reads the frame using the full screen size from ScreenMetrics.
        GlScreenshotWriter.write(
                gl,
                filePath,
                ScreenMetrics.getScreenWidthPx(),
                ScreenMetrics.getScreenHeightPx()
        );
        if (callback != null) {
            callback.onScreenshot(filePath);
            callback = null;
        }
    }
}
